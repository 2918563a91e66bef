/*
 * Carries a list of profile items for one user id. On the wire it is an 8-byte id followed by the
 * whole list as one object. In a Parcel it is the id followed by just the list's items, written as
 * a typed list. Both constructors create the list up front, so listData starts out non-null.
 */
package mobi.evtalor.connector.pack.impl.resp;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import mobi.evtalor.connector.pack.impl.data.complex.ProfileItemData;

import unnamed.ListData;
import unnamed.PackReader;
import unnamed.PackWriter;
import unnamed.Readable;
import unnamed.Writable;

public class GetProfilesResp implements Parcelable, Readable, Writable {
    public static final Creator<GetProfilesResp> CREATOR = new Creator<GetProfilesResp> () {
        @Override
        public GetProfilesResp createFromParcel(Parcel source) {
            return new GetProfilesResp(source);
        }

        @Override
        public GetProfilesResp[] newArray(int size) {
            return new GetProfilesResp[size];
        }
    };

    private long fromUserId;
    public ListData<ProfileItemData> listData;

    @Override
    public final void writeTo(ByteBuf stream) {
        stream.writeLong(fromUserId);
        PackWriter.writeObject(listData, stream);
    }

    @Override
    public final void readFrom(ByteBuf stream) {
        fromUserId = PackReader.readLong(stream);
        // A new ListData typed to ProfileItemData is passed to readObject, and its result replaces
        // the list the constructor made.
        listData = PackReader.readObject(stream, new ListData<>(ProfileItemData.class));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final int getSize() {
        int size = 0;

        size += 8; // long: fromUserId
        // The list counts like any nested object, 4 plus objectSize; for example, with an
        // objectSize of 20 the total is 8 + 4 + 20 = 32.
        size += 4 + PackWriter.objectSize(listData);

        return size;
    }

    @Override
    public String toString() {
        return "GetProfilesResp{" +
                "fromUserId=" + fromUserId +
                ", listData=" + listData +
                '}';
    }

    public GetProfilesResp() {
        listData = new ListData<> (ProfileItemData.class);
    }

    private GetProfilesResp(Parcel source) {
        fromUserId = source.readLong();
        listData = new ListData<> (ProfileItemData.class);
        // Only the items cross the Parcel; they are filled into the list made on the line above,
        // and ProfileItemData.CREATOR rebuilds each one to mirror writeTypedList.
        source.readTypedList(listData.items, ProfileItemData.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fromUserId);
        dest.writeTypedList(listData.items);
    }
}
