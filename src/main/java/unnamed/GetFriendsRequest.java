/*
 * Encodes the sender id followed by two optional objects, a TagData and then a LimitData, through
 * PackWriter. readFrom reads them back in the same order into fresh instances.
 */
package unnamed;

import io.netty.buffer.ByteBuf;

import mobi.evtalor.connector.pack.binary.data.LimitData;
import mobi.evtalor.connector.pack.impl.data.block.TagData;

public final class GetFriendsRequest extends BaseRequest {

    // Optional
    private TagData tagData = null;
    /**
     * The constructor sets neither optional field, so an instance built here passes null for both
     * to writeObject and objectSize until readFrom assigns them.
     */
    private LimitData limitData = null;

    public GetFriendsRequest(long fromUserId) {
        super(fromUserId);
    }

    @Override
    public final void writeTo(ByteBuf stream) {
        stream.writeLong(fromUserId);
        PackWriter.writeObject(tagData, stream);
        PackWriter.writeObject(limitData, stream);
    }

    @Override
    public final void readFrom(ByteBuf stream) {
        fromUserId = PackReader.readLong(stream);
        tagData = PackReader.readObject(stream, new TagData());
        limitData = PackReader.readObject(stream, new LimitData());
    }

    @Override
    public final int getSize() {
        // Each object counts as its objectSize plus 4. With objectSize 12 and 6 the total is 8 +
        // 16 + 10 = 34.
        return 8 // long fromUserId
                + PackWriter.objectSize(tagData) + 4
                + PackWriter.objectSize(limitData) + 4
                ;
    }

    @Override
    public final String toString() {
        return "GetFriendsReq{" +
                "fromUserId=" + fromUserId +
                ", tagData=" + tagData +
                ", limitData=" + limitData +
                '}';
    }

}
