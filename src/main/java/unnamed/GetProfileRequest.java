/*
 * Encodes a pair of user ids as two longs, fromUserId then toUserId, for a 16-byte body. readFrom
 * decodes them in the same order and overwrites the values given to the constructor.
 */
package unnamed;

import io.netty.buffer.ByteBuf;

public final class GetProfileRequest extends PairRequest {

    public GetProfileRequest(long fromUserId, long toUserId) {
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
        return "GetProfileReq{" +
                "fromUserId=" + fromUserId +
                ", toUserId=" + toUserId +
                '}';
    }

}
