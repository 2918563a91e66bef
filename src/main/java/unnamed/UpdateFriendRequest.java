/*
 * Encodes sender and target ids as two longs, then a TagData and a FriendPermissionData written
 * through PackWriter. readFrom mirrors that order and reads into fresh instances of both types.
 * getSize sums the same four parts.
 */
package unnamed;

import io.netty.buffer.ByteBuf;

import mobi.evtalor.connector.pack.impl.data.block.FriendPermissionData;
import mobi.evtalor.connector.pack.impl.data.block.TagData;

public final class UpdateFriendRequest extends PairRequest {

    private TagData tagData;
    private FriendPermissionData permissionData;

    /**
     * Keeps references to the given objects, and these same instances are later passed to
     * writeObject and objectSize.
     */
    public UpdateFriendRequest(long fromUserId, long toUserId, TagData tagData, FriendPermissionData permissionData) {
        super(fromUserId, toUserId);
        this.tagData = tagData;
        this.permissionData = permissionData;
    }

    @Override
    public final void writeTo(ByteBuf stream) {
        stream.writeLong(fromUserId);
        stream.writeLong(toUserId);
        PackWriter.writeObject(tagData, stream);
        PackWriter.writeObject(permissionData, stream);
    }

    @Override
    public final void readFrom(ByteBuf stream) {
        fromUserId = PackReader.readLong(stream);
        toUserId = PackReader.readLong(stream);
        // Reads the two objects in the order writeTo wrote them, tag first, then permissions.
        tagData = PackReader.readObject(stream, new TagData());
        permissionData = PackReader.readObject(stream, new FriendPermissionData());
    }

    @Override
    public final int getSize() {
        // Each object counts as its objectSize plus 4. For example, objectSize 5 and 3 give 16 + 9
        // + 7 = 32.
        return 8 // long fromUserId
                + 8 // long toUserId
                + PackWriter.objectSize(tagData) + 4
                + PackWriter.objectSize(permissionData) + 4
                ;
    }

    @Override
    public final String toString() {
        return "UpdateFriendReq{" +
                "fromUserId=" + fromUserId +
                ", toUserId=" + toUserId +
                ", tagData=" + tagData +
                ", permit=" + permissionData +
                '}';
    }

}
