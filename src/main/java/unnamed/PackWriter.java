/*
 * Static helpers that write the formats PackReader reads back: a boolean as one byte, a string as
 * a 2-byte char count plus 2-byte chars, and an object as a 4-byte size prefix plus its own bytes.
 */
package unnamed;

import io.netty.buffer.ByteBuf;

public final class PackWriter {

    public static void writeBoolean(boolean b, ByteBuf stream) {
        stream.writeByte(b ? (byte) 1 : (byte) 0);
    }

    private static short stringLength(String string) {
        // The cast to short wraps for strings longer than 32767 chars, and writeString then writes
        // a negative count and no chars.
        return (short) (string != null ? string.length() : 0);
    }

    public static void writeString(String string, ByteBuf stream) {
        short stringLength = stringLength(string);
        stream.writeShort(stringLength);
        for (short i = 0; i < stringLength; i++) {
            stream.writeChar(string.charAt(i));
        }
    }

    public static int stringSize(String string) {
        // Two bytes per char plus the 2-byte count, so "abc" is 8 and null counts as 2.
        return stringLength(string) * 2 + 2;
    }


    public static int objectSize(Writable writable) {
        return writable != null ? writable.getSize() : 0;
    }

    public static void writeObject(Writable writable, ByteBuf stream) {
        // The prefix is the object's own getSize, so it must equal what writeTo actually writes;
        // null gives prefix 0 and no bytes.
        stream.writeInt(objectSize(writable));
        if (writable != null) {
            writable.writeTo(stream);
        }
    }

    public static void writeBooleanObject(Boolean b, ByteBuf stream) {
        if (b != null) {
            writeBoolean(b, stream);
        } else {
            // 2 marks a null Boolean
            stream.writeByte((byte) 2);
        }
    }


}
