/*
 * Bounds-checked reads from a Netty buffer: each method first checks that enough bytes remain and
 * otherwise returns a default of 0, false or null without reading. readObject consumes a 4-byte
 * length prefix and then lets the object read itself, and readString reads a 2-byte char count
 * followed by 2-byte chars, mirroring PackWriter.
 */
package unnamed;

import io.netty.buffer.ByteBuf;

public final class PackReader {

    /**
     * Returns the passed object filled in, or null when the prefix is missing, zero or larger than
     * what remains; in the last two cases the prefix has already been consumed.
     */
    public static <T extends Readable> T readObject(ByteBuf stream, T object) {
        if (stream.readerIndex() + 4 > stream.writerIndex()) {
            return null;
        }
        final int length = stream.readInt();
        // PackWriter writes a null object as length 0, so null comes back here.
        if (length == 0) return null;
        if (stream.readerIndex() + length > stream.writerIndex()) {
            return null;
        }
        object.readFrom(stream);
        return object;
    }

    /**
     * Returns 0 without consuming anything when fewer than 8 bytes remain, so callers can't tell
     * it from a real 0.
     */
    public static long readLong(ByteBuf stream) {
        if (stream.readerIndex() + 8 > stream.writerIndex()) {
            return 0;
        }
        return stream.readLong();
    }

    public static int readInt(ByteBuf stream) {
        if (stream.readerIndex() + 4 > stream.writerIndex()) {
            return 0;
        }
        return stream.readInt();
    }

    public static short readShort(ByteBuf stream) {
        if (stream.readerIndex() + 2 > stream.writerIndex()) {
            return 0;
        }
        return stream.readShort();
    }

    public static byte readByte(ByteBuf stream) {
        if (stream.readerIndex() + 1 > stream.writerIndex()) {
            return 0;
        }
        return stream.readByte();
    }

    public static boolean readBoolean(ByteBuf stream) {
        if (stream.readerIndex() + 1 > stream.writerIndex()) {
            return false;
        }
        return stream.readBoolean();
    }


    /**
     * Reads the byte that PackWriter.writeBooleanObject writes: 0 gives false, 1 gives true, and
     * any other value, such as 2, gives null.
     */
    public static Boolean readBooleanObject(ByteBuf stream) {
        if (stream.readerIndex() + 1 > stream.writerIndex()) {
            return null;
        }
        final byte b = stream.readByte();
        if (b == 0) {
            return false;
        } else if (b == 1) {
            return true;
        }
        return null;
    }

    public static String readString(ByteBuf stream) {
        if (stream.readerIndex() + 2 > stream.writerIndex()) {
            return null;
        }
        // The length counts chars, not bytes.
        final short length = stream.readShort();
        // A zero count gives null, so an empty string and a null one written by PackWriter both
        // read back as null.
        if (length == 0) return null;
        if (stream.readerIndex() + length > stream.writerIndex()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (short i = 0; i < length; i++) {
            sb.append(stream.readChar());
        }
        return sb.toString();
    }


}
