/*
 * Encodes two user ids as 8-byte longs, fromUserId then toUserId, for a fixed 16-byte body.
 * readFrom reads them back in the same order, so swapping the order on either side swaps the two
 * ids.
 */
package unnamed;

import io.netty.buffer.ByteBuf;

public final class DeleteFriendRequest extends PairRequest {
    public DeleteFriendRequest(long fromUserId, long toUserId) {
        super(fromUserId, toUserId);
    }

    @Override
    public final void writeTo(ByteBuf buffer) {
        buffer.writeLong(fromUserId);
        buffer.writeLong(toUserId);
    }

    @Override
    public final void readFrom(ByteBuf buffer) {
        fromUserId = PackReader.readLong(buffer);
        toUserId = PackReader.readLong(buffer);
    }

    @Override
    public final int getSize() {
        return 8 // long fromUserId
                + 8 // long toUserId
                ;
    }

    @Override
    public final String toString() {
        return "DeleteFriendReq{" +
                "fromUserId=" + fromUserId +
                ", toUserId=" + toUserId +
                '}';
    }
}
