/*
 * Sends the sender id followed by one optional PrefData object, and reads them back in the same
 * order into a fresh PrefData.
 */
package unnamed;

import io.netty.buffer.ByteBuf;

import mobi.evtalor.connector.pack.impl.data.block.PrefData;

public final class SelectFriendRequest extends BaseRequest {

    // Optional
    private PrefData prefData;

    /**
     * prefData is not set here, so it stays null until readFrom assigns it.
     */
    public SelectFriendRequest(long fromUserId) {
        super(fromUserId);
    }

    @Override
    public final void writeTo(ByteBuf stream) {
        stream.writeLong(fromUserId);
        PackWriter.writeObject(prefData, stream);
    }

    @Override
    public final void readFrom(ByteBuf stream) {
        fromUserId = PackReader.readLong(stream);
        prefData = PackReader.readObject(stream, new PrefData());
    }

    @Override
    public final int getSize() {
        // The object counts as its objectSize plus 4. With objectSize 10 the total is 8 + 10 + 4 =
        // 22.
        return 8 // long fromUserId
                + PackWriter.objectSize(prefData) + 4
                ;
    }

    @Override
    public final String toString() {
        return "SelectFriendReq{" +
                "fromUserId=" + fromUserId +
                '}';
    }

}
