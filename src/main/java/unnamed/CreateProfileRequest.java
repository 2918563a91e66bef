/*
 * Encodes three strings, a short, a byte and a trailing key string, and decodes them in that same
 * order. The two constructors fill different fields. One sets email, name, lang, version and extra
 * and leaves key null. The other sets only key and leaves the three strings null and both numbers
 * 0. writeTo still emits all six fields in either case, and getSize counts all six.
 */
package unnamed;

import io.netty.buffer.ByteBuf;

public final class CreateProfileRequest implements Readable, Writable {

    private String email;
    private String name;
    private String lang;
    private int version;
    private int extra;
    private String key;

    public CreateProfileRequest(String email, String name, String lang, int version, int extra) {
        this.email = email;
        this.name = name;
        this.lang = lang;
        this.version = version;
        this.extra = extra;
    }

    public CreateProfileRequest(String key) {
        this.key = key;
    }

    @Override
    public final void writeTo(ByteBuf stream) {
        PackWriter.writeString(email, stream);
        PackWriter.writeString(name, stream);
        PackWriter.writeString(lang, stream);
        // writeShort keeps the low 16 bits of version, so 70000 is written as 4464.
        stream.writeShort(version);
        // writeByte keeps only the low 8 bits of extra.
        stream.writeByte(extra);
        PackWriter.writeString(key, stream);
    }

    @Override
    public final void readFrom(ByteBuf stream) {
        email = PackReader.readString(stream);
        name = PackReader.readString(stream);
        lang = PackReader.readString(stream);
        version = PackReader.readShort(stream);
        extra = PackReader.readByte(stream);
        key = PackReader.readString(stream);
    }

    @Override
    public final int getSize() {
        // For example, with stringSize 10, 6 and 4 for email, name and lang and 8 for key, the
        // total is 10 + 6 + 4 + 2 + 1 + 8 = 31.
        return PackWriter.stringSize(email)
                + PackWriter.stringSize(name)
                + PackWriter.stringSize(lang)
                // short version
                + 2
                // byte extra
                + 1
                // key
                + PackWriter.stringSize(key);
    }

    @Override
    public final String toString() {
        return "CreateProfileReq{" +
                "email='" + email + '\'' +
                ", name='" + name + '\'' +
                ", lang='" + lang + '\'' +
                ", version=" + version +
                ", key=" + key +
                '}';
    }

}
