/*
 * Reply to a friend selection holding a user id and one nested friend item. The ByteBuf form is
 * the id followed by the item as an object, sized as 8 + 4 + objectSize. The Parcel form writes
 * the id, then the item as a Parcelable that is read back with its own class loader.
 */
package mobi.evtalor.connector.pack.impl.resp;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import mobi.evtalor.connector.pack.impl.data.complex.FriendItemData;

import unnamed.PackReader;
import unnamed.PackWriter;
import unnamed.Readable;
import unnamed.Writable;

public class SelectFriendResp implements Parcelable, Readable, Writable {
    public static final Creator<SelectFriendResp> CREATOR = new Creator<SelectFriendResp> () {
        @Override
        public SelectFriendResp createFromParcel(Parcel source) {
            return new SelectFriendResp(source);
        }

        @Override
        public SelectFriendResp[] newArray(int size) {
            return new SelectFriendResp[size];
        }
    };

    private long fromUserId;
    public FriendItemData friendItemData;

    @Override
    public final void writeTo(ByteBuf stream) {
        stream.writeLong(fromUserId);
        // The item must follow the id here, in readFrom and in the Parcel methods alike.
        PackWriter.writeObject(friendItemData, stream);
    }

    @Override
    public final void readFrom(ByteBuf stream) {
        fromUserId = PackReader.readLong(stream);
        // A fresh FriendItemData is supplied, and the field takes whatever readObject returns.
        friendItemData = PackReader.readObject(stream, new FriendItemData());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final int getSize() {
        int size = 0;

        size += 8; // long: fromUserId
        // For example, an item whose objectSize is 30 gives 8 + 4 + 30 = 42.
        size += 4 + PackWriter.objectSize(friendItemData);

        return size;
    }

    @Override
    public String toString() {
        return "SelectFriendResp{" +
                "fromUserId=" + fromUserId +
                ", friendItemData=" + friendItemData +
                '}';
    }

    public SelectFriendResp() {
    }

    private SelectFriendResp(Parcel source) {
        fromUserId = source.readLong();
        // The item is read with its own class's loader, after the id, matching writeToParcel.
        friendItemData = source.readParcelable(FriendItemData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fromUserId);
        dest.writeParcelable(friendItemData, flags);
    }
}
