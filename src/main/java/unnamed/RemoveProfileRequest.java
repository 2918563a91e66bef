/*
 * Encodes two user ids as longs and then a pin string, and reads them back in the same order.
 * getSize adds the pin's stringSize to the fixed 16 bytes.
 */
package unnamed;

import io.netty.buffer.ByteBuf;

public final class RemoveProfileRequest extends PairRequest {

    /**
     * The shown constructor does not set pin, so an instance built here passes null to writeString
     * and stringSize until readFrom assigns it.
     */
    private String pin;

    public RemoveProfileRequest(long fromUserId, long toUserId) {
        super(fromUserId, toUserId);
    }

    @Override
    public final void writeTo(ByteBuf stream) {
        stream.writeLong(fromUserId);
        stream.writeLong(toUserId);
        PackWriter.writeString(pin, stream);
    }

    @Override
    public final void readFrom(ByteBuf stream) {
        fromUserId = PackReader.readLong(stream);
        toUserId = PackReader.readLong(stream);
        pin = PackReader.readString(stream);
    }

    @Override
    public final int getSize() {
        // For example, a pin with stringSize 6 gives 8 + 8 + 6 = 22.
        return 8 // long fromUserId
                + 8 // long toUserId
                + PackWriter.stringSize(pin)
                ;
    }

    @Override
    public final String toString() {
        return "RemoveProfileReq{" +
                "fromUserId=" + fromUserId +
                ", toUserId=" + toUserId +
                ", pin='" + pin + '\'' +
                '}';
    }

}
