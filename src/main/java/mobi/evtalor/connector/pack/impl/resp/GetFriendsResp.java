/*
 * Carries a list of FriendItemData entries for a sender id and moves it through a Netty ByteBuf
 * and an Android Parcel. It uses the same layout as GetBuffMessagesResp: fromUserId, then the
 * list. readFrom and the Parcel constructor each build a fresh ListData typed to FriendItemData.
 */
package mobi.evtalor.connector.pack.impl.resp;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import mobi.evtalor.connector.pack.impl.data.complex.FriendItemData;

import unnamed.ListData;
import unnamed.PackReader;
import unnamed.PackWriter;
import unnamed.Readable;
import unnamed.Writable;

public class GetFriendsResp implements android.os.Parcelable, Readable, Writable
{

    // Fields

    private long fromUserId;

    /**
     * Unlike GetBuffMessagesResp, the no-argument constructor leaves listData null. It must
     * therefore be set by readFrom or the Parcel constructor before writeToParcel dereferences
     * listData.items.
     */
    public ListData<FriendItemData> listData;

    // Constructors

    public GetFriendsResp() {
        // do nothing
    }

    // Public methods

    @Override
    public final void writeTo(final ByteBuf stream) {
        stream.writeLong(fromUserId);
        PackWriter.writeObject(listData, stream);
    }

    @Override
    public final void readFrom(final ByteBuf stream) {
        fromUserId = PackReader.readLong(stream);
        listData = PackReader.readObject(stream, new ListData<FriendItemData>(FriendItemData.class));
    }

    @Override
    public final int getSize() {
        int size = 8;
        // The count is 8 for fromUserId plus objectSize(listData), plus the 4 extra bytes counted
        // for the list.
        size += PackWriter.objectSize(listData) + 4;
        return size;
    }

    @Override
    public String toString() {
        return "GetFriendsResp{" +
                "fromUserId=" + fromUserId +
                ", listData=" + listData +
                '}';
    }

    // Parcelable

    private GetFriendsResp(Parcel parcel) {
        fromUserId = parcel.readLong();
        listData = new ListData<FriendItemData>(FriendItemData.class);
        parcel.readTypedList(listData.items, FriendItemData.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list goes after fromUserId, which matches the Parcel constructor's read order.
        dest.writeLong(fromUserId);
        dest.writeTypedList(listData.items);
    }

    public static final Parcelable.Creator<GetFriendsResp> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new GetFriendsResp(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new GetFriendsResp[size];
        }
    };
}
