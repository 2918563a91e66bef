package unnamed;

import io.netty.buffer.ByteBuf;

/**
 * The packs' view of the Netty buffer that PackDecoder and PackEncoder are handed; all values are
 * big-endian.
 */
public final class BinaryStream {

    private final ByteBuf buf;

    public BinaryStream(ByteBuf buf) {
        this.buf = buf;
    }

    public void writeByte(int value) {
        buf.writeByte(value);
    }

    public void writeShort(int value) {
        buf.writeShort(value);
    }

    public void writeInt(int value) {
        buf.writeInt(value);
    }

    public void writeLong(long value) {
        buf.writeLong(value);
    }

    public void writeChar(int value) {
        buf.writeChar(value);
    }

    public void writeFloat(float value) {
        buf.writeFloat(value);
    }

    public void writeDouble(double value) {
        buf.writeDouble(value);
    }

    public void writeBytes(byte[] bytes) {
        buf.writeBytes(bytes);
    }

    public byte readByte() {
        return buf.readByte();
    }

    public short readShort() {
        return buf.readShort();
    }

    public int readInt() {
        return buf.readInt();
    }

    public long readLong() {
        return buf.readLong();
    }

    public char readChar() {
        return buf.readChar();
    }

    public float readFloat() {
        return buf.readFloat();
    }

    public double readDouble() {
        return buf.readDouble();
    }

    public boolean readBoolean() {
        return buf.readBoolean();
    }

    public void readBytes(byte[] bytes) {
        buf.readBytes(bytes);
    }

    public void getBytes(int index, byte[] bytes) {
        buf.getBytes(index, bytes);
    }

    public int readerIndex() {
        return buf.readerIndex();
    }

    public int writerIndex() {
        return buf.writerIndex();
    }

    public void setWriterIndex(int index) {
        buf.writerIndex(index);
    }

    public void markReaderIndex() {
        buf.markReaderIndex();
    }

    public void resetReaderIndex() {
        buf.resetReaderIndex();
    }

    public int position() {
        return buf.readerIndex();
    }

    public int length() {
        return buf.writerIndex();
    }
}
