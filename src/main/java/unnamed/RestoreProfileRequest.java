/*
 * Carries three strings, lang, email and key, written and read in that fixed order. One
 * constructor sets lang and email and leaves key null, and the other sets only key. writeTo emits
 * all three either way, so getSize counts all three as well.
 */
package unnamed;

import io.netty.buffer.ByteBuf;

public final class RestoreProfileRequest implements Readable, Writable {

    private String lang;
    private String email;
    private String key;

    public RestoreProfileRequest(String lang, String email) {
        this.lang = lang;
        this.email = email;
    }

    public RestoreProfileRequest(String key) {
        this.key = key;
    }

    @Override
    public final void writeTo(ByteBuf stream) {
        PackWriter.writeString(lang, stream);
        PackWriter.writeString(email, stream);
        PackWriter.writeString(key, stream);
    }

    @Override
    public final void readFrom(ByteBuf stream) {
        lang = PackReader.readString(stream);
        email = PackReader.readString(stream);
        key = PackReader.readString(stream);
    }

    @Override
    public final int getSize() {
        // For example, stringSize 4, 15 and 10 for the three strings gives 29.
        return PackWriter.stringSize(lang)
                + PackWriter.stringSize(email)
                + PackWriter.stringSize(key)
                ;
    }

    @Override
    public final String toString() {
        return "RestoreProfileReq{" +
                "lang='" + lang + '\'' +
                ", email='" + email + '\'' +
                ", key='" + key + '\'' +
                '}';
    }

}
