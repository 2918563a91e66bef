/*
 * Holds the sender id, a one-byte type and the given bytes wrapped in a FileData, and writes them
 * to a Netty ByteBuf or reads them back. writeTo and readFrom must keep the same field order, long
 * then byte then object, and getSize counts bytes for those same fields.
 */
package unnamed;

import io.netty.buffer.ByteBuf;

public final class AddAvatarRequest extends BaseRequest {

    private int type;
    private FileData fileData;

    public AddAvatarRequest(long fromUserId, int type, byte[] data) {
        super(fromUserId);
        this.type = type;
        this.fileData = new FileData(data);
    }

    @Override
    public final void writeTo(ByteBuf stream) {
        stream.writeLong(fromUserId);
        // Netty's writeByte keeps only the low 8 bits, so a type of 257 is written as 1.
        stream.writeByte(type);
        PackWriter.writeObject(fileData, stream);
    }

    @Override
    public final void readFrom(ByteBuf stream) {
        fromUserId = PackReader.readLong(stream);
        type = PackReader.readByte(stream);
        // PackReader fills a fresh FileData, so whatever fileData held before this call is
        // replaced.
        fileData = PackReader.readObject(stream, new FileData());
    }

    @Override
    public final int getSize() {
        // For example, if objectSize reports 100 bytes for fileData, the total is 4 + 9 + 100 =
        // 113.
        return 4 // int header for size
                + 9 // long fromUserId + byte type
                + PackWriter.objectSize(fileData) // FileData field
                ;
    }

    @Override
    public final String toString() {
        return "AddAvatarReq{" +
                "fromUserId=" + fromUserId +
                ", type=" + type +
                ", fileData=" + ((fileData != null) ? fileData : "null") +
                '}';
    }

}
