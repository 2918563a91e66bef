/*
 * Writes just the sender's id as a single 8-byte long and reads it back the same way, so the body
 * is always 8 bytes.
 */
package unnamed;

import io.netty.buffer.ByteBuf;

public final class RemoveAvatarRequest extends BaseRequest {

    public RemoveAvatarRequest(long fromUserId) {
        super(fromUserId);
    }

    @Override
    public final void writeTo(ByteBuf stream) {
        stream.writeLong(fromUserId);
    }

    @Override
    public final void readFrom(ByteBuf stream) {
        fromUserId = PackReader.readLong(stream);
    }

    @Override
    public final int getSize() {
        return 8 // long fromUserId
                ;
    }

    @Override
    public final String toString() {
        return "RemoveAvatarReq{" +
                "fromUserId=" + fromUserId +
                '}';
    }

}
