/*
 * Encodes two user ids, fromUserId then toUserId, as 8-byte longs for a fixed 16-byte body.
 * readFrom reads them back in the same order and replaces whatever the constructor set.
 */
package unnamed;

import io.netty.buffer.ByteBuf;

public final class TextInputRequest extends PairRequest {

    public TextInputRequest(long fromUserId, long toUserId) {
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
        return "TextInputReq{" +
                "fromUserId=" + fromUserId +
                ", toUserId=" + toUserId +
                '}';
    }

}
