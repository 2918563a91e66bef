/*
 * Writes fromUserId then toUserId as two longs, 16 bytes in all. readFrom must mirror that order,
 * or the two ids trade places and replace what the constructor set.
 */
package unnamed;

import io.netty.buffer.ByteBuf;

public final class GetAvatarRequest extends PairRequest {

    public GetAvatarRequest(long fromUserId, long toUserId) {
        super(fromUserId, toUserId);
    }

    @Override
    public final void writeTo(ByteBuf stream) {
        stream.writeLong(fromUserId);
        stream.writeLong(toUserId);
    }

    @Override
    public final void readFrom(ByteBuf stream) {
        fromUserId = PackReader.readLong(stream);
        toUserId = PackReader.readLong(stream);
    }

    @Override
    public final int getSize() {
        return 8 // long fromUserId
                + 8 // long toUserId
                ;
    }

    @Override
    public final String toString() {
        return "GetAvatarReq{" +
                "fromUserId=" + fromUserId +
                ", toUserId=" + toUserId +
                '}';
    }

}
