/*
 * Encodes the sender id, then an optional PrefData and a LimitData, each written through
 * PackWriter and read back in the same order into fresh instances. The constructor takes only the
 * limit, so prefData stays null until readFrom fills it.
 */
package unnamed;

import io.netty.buffer.ByteBuf;

import mobi.evtalor.connector.pack.binary.data.LimitData;
import mobi.evtalor.connector.pack.impl.data.block.PrefData;

public final class GetProfilesRequest extends BaseRequest {

    // Optional
    private PrefData prefData;
    private LimitData limitData;

    public GetProfilesRequest(long fromUserId, LimitData limitData) {
        super(fromUserId);
        this.limitData = limitData;
    }

    @Override
    public final void writeTo(ByteBuf stream) {
        stream.writeLong(fromUserId);
        PackWriter.writeObject(prefData, stream);
        PackWriter.writeObject(limitData, stream);
    }

    @Override
    public final void readFrom(ByteBuf stream) {
        fromUserId = PackReader.readLong(stream);
        prefData = PackReader.readObject(stream, new PrefData());
        limitData = PackReader.readObject(stream, new LimitData());
    }

    @Override
    public final int getSize() {
        // For example, objectSize 0 for prefData and 8 for limitData gives 8 + 4 + 12 = 24.
        return 8 // long fromUserId
                + PackWriter.objectSize(prefData) + 4
                + PackWriter.objectSize(limitData) + 4
                ;
    }

    @Override
    public final String toString() {
        // prefData is left out of this text even when it is set.
        return "GetProfilesReq{" +
                "fromUserId=" + fromUserId +
                ", limitData=" + limitData +
                '}';
    }

}
