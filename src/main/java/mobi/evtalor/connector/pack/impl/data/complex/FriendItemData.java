/*
 * Bundles a friend's user id with seven nested blocks, so that one friend entry can be sent over
 * the wire or passed through a parcel. Each nested block is handled by PackWriter.writeObject and
 * PackReader.readObject, and getSize adds up what those calls emit. The wire order and the parcel
 * order are separate contracts. Each reader must match its own writer exactly, and the two orders
 * are not the same.
 */
package mobi.evtalor.connector.pack.impl.data.complex;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import mobi.evtalor.connector.pack.impl.data.block.ClientInfoData;
import mobi.evtalor.connector.pack.impl.data.block.FriendPermissionData;
import mobi.evtalor.connector.pack.impl.data.block.FriendStateData;
import mobi.evtalor.connector.pack.impl.data.block.ProfileStateData;
import mobi.evtalor.connector.pack.impl.data.block.TagData;

import unnamed.PackReader;
import unnamed.PackWriter;
import unnamed.Readable;
import unnamed.Writable;

public class FriendItemData implements Parcelable, Readable, Writable {

    public long friendUserId;

    public ProfileItemData profileItemData;
    public TagData tagData;
    public ProfileStateData profileStateData;
    public FriendStateData friendStateData;
    public ClientInfoData clientInfoData;
    /**
     * permit and permitted share a type, so only their position in each sequence tells them apart.
     */
    public FriendPermissionData permit;
    public FriendPermissionData permitted;

    public FriendItemData() {
    }

    /**
     * Reads in the same order as writeToParcel, where profileStateData comes before
     * friendStateData.
     */
    private FriendItemData(Parcel in) {
        friendUserId = in.readLong();
        profileItemData = in.readParcelable(ProfileItemData.class.getClassLoader());
        tagData = in.readParcelable(TagData.class.getClassLoader());
        profileStateData = in.readParcelable(ProfileStateData.class.getClassLoader());
        friendStateData = in.readParcelable(FriendStateData.class.getClassLoader());
        clientInfoData = in.readParcelable(ClientInfoData.class.getClassLoader());
        permit = in.readParcelable(FriendPermissionData.class.getClassLoader());
        permitted = in.readParcelable(FriendPermissionData.class.getClassLoader());
    }

    @Override
    public void writeTo(ByteBuf stream) {
        stream.writeLong(friendUserId);

        // The wire order puts friendStateData before profileStateData, unlike the parcel order,
        // and readFrom follows it. Swapping the order on only one side would misread every later
        // field.
        PackWriter.writeObject(profileItemData, stream);
        PackWriter.writeObject(tagData, stream);
        PackWriter.writeObject(friendStateData, stream);
        PackWriter.writeObject(profileStateData, stream);
        PackWriter.writeObject(clientInfoData, stream);
        PackWriter.writeObject(permit, stream);
        PackWriter.writeObject(permitted, stream);
    }

    @Override
    public void readFrom(ByteBuf source) {
        friendUserId = PackReader.readLong(source);

        // Each call is given a fresh instance to fill, and the returned reference is what gets
        // stored.
        profileItemData = PackReader.readObject(source, new ProfileItemData());
        tagData = PackReader.readObject(source, new TagData());
        friendStateData = PackReader.readObject(source, new FriendStateData());
        profileStateData = PackReader.readObject(source, new ProfileStateData());
        clientInfoData = PackReader.readObject(source, new ClientInfoData());
        permit = PackReader.readObject(source, new FriendPermissionData());
        permitted = PackReader.readObject(source, new FriendPermissionData());
    }

    public static final Creator<FriendItemData> CREATOR = new Creator<FriendItemData>() {
        @Override
        public FriendItemData createFromParcel(Parcel in) {
            return new FriendItemData(in);
        }

        @Override
        public FriendItemData[] newArray(int size) {
            return new FriendItemData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getSize() {
        // Starts at 8 bytes for the friendUserId long.
        int size = 8;

        // Each nested object counts its own objectSize plus 4 more bytes, so the seven objects add
        // 28 bytes beyond their contents. The number of +4 terms must equal the number of
        // writeObject calls in writeTo.
        size += PackWriter.objectSize(profileItemData) + 4;
        size += PackWriter.objectSize(tagData) + 4;
        size += PackWriter.objectSize(friendStateData) + 4;
        size += PackWriter.objectSize(profileStateData) + 4;
        size += PackWriter.objectSize(clientInfoData) + 4;
        size += PackWriter.objectSize(permit) + 4;
        size += PackWriter.objectSize(permitted) + 4;

        return size;
    }

    @Override
    public String toString() {
        return "FriendItemData{" +
                "friendUserId=" + friendUserId +
                ", profileItemData=" + profileItemData +
                ", tagData=" + tagData +
                ", friendStateData=" + friendStateData +
                ", profileStateData=" + profileStateData +
                ", clientInfoData=" + clientInfoData +
                ", permit=" + permit +
                ", permitted=" + permitted +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(friendUserId);
        // writeParcelable records each object's class along with its data, which is why the
        // constructor passes a class loader to every readParcelable.
        dest.writeParcelable(profileItemData, flags);
        dest.writeParcelable(tagData, flags);
        dest.writeParcelable(profileStateData, flags);
        dest.writeParcelable(friendStateData, flags);
        dest.writeParcelable(clientInfoData, flags);
        dest.writeParcelable(permit, flags);
        dest.writeParcelable(permitted, flags);
    }
}
