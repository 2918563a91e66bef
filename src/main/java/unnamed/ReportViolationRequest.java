/*
 * Encodes fromUserId then toUserId as two 8-byte longs, 16 bytes in all, and decodes them in that
 * order. readFrom overwrites both ids that the constructor set.
 */
package unnamed;

import io.netty.buffer.ByteBuf;

public final class ReportViolationRequest extends PairRequest {

    public ReportViolationRequest(long fromUserId, long toUserId) {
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
        return 8 // long from
                + 8 // long to
                ;
    }

    @Override
    public final String toString() {
        return "ReportViolationReq{" +
                "fromUserId=" + fromUserId +
                ", toUserId=" + toUserId +
                '}';
    }

}
