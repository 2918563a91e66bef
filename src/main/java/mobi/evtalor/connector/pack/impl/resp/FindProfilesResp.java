/*
 * Carries a list of ProfileItemData entries and an OffsetsData block for a sender id, and moves
 * them through a Netty ByteBuf and an Android Parcel. The ByteBuf form writes fromUserId and then
 * both objects through PackWriter.writeObject. readFrom reads them back in that order, passing
 * fresh instances to PackReader.readObject. In the Parcel form, the list goes out as a typed list
 * of its items and OffsetsData goes out as a Parcelable.
 */
package mobi.evtalor.connector.pack.impl.resp;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import mobi.evtalor.connector.pack.impl.data.block.OffsetsData;
import mobi.evtalor.connector.pack.impl.data.complex.ProfileItemData;

import unnamed.ListData;
import unnamed.PackReader;
import unnamed.PackWriter;
import unnamed.Readable;
import unnamed.Writable;

public class FindProfilesResp implements android.os.Parcelable, Readable, Writable
{

    // Fields

    private long fromUserId;

    private ListData<ProfileItemData> listData;

    private OffsetsData offsetsData;

    // Constructors

    public FindProfilesResp() {
        // Only listData is created here. offsetsData stays null until readFrom or the Parcel
        // constructor sets it.
        listData = new ListData<ProfileItemData>(ProfileItemData.class);
    }

    // Public methods

    @Override
    public final void writeTo(final ByteBuf stream) {
        stream.writeLong(fromUserId);
        PackWriter.writeObject(listData, stream);
        PackWriter.writeObject(offsetsData, stream);
    }

    @Override
    public final void readFrom(final ByteBuf stream) {
        fromUserId = PackReader.readLong(stream);
        listData = PackReader.readObject(stream, new ListData<ProfileItemData>(ProfileItemData.class));
        offsetsData = PackReader.readObject(stream, new OffsetsData());
    }

    @Override
    public final int getSize() {
        int size = 8;
        // Each object counts 4 bytes beyond objectSize, so the total is 8 + (objectSize(listData)
        // + 4) + (objectSize(offsetsData) + 4). getSize is correct only while this sum matches
        // what writeTo emits.
        size += PackWriter.objectSize(listData) + 4;
        size += PackWriter.objectSize(offsetsData) + 4;
        return size;
    }

    @Override
    public String toString() {
        return "FindProfilesResp{" +
                "fromUserId=" + fromUserId +
                ", listData=" + listData +
                ", offsetsData=" + offsetsData +
                '}';
    }

    // Parcelable

    private FindProfilesResp(Parcel parcel) {
        fromUserId = parcel.readLong();
        listData = new ListData<ProfileItemData>(ProfileItemData.class);
        // readTypedList fills listData.items through ProfileItemData.CREATOR. Because
        // writeParcelable records the class of offsetsData, readParcelable needs a class loader
        // that can load OffsetsData.
        parcel.readTypedList(listData.items, ProfileItemData.CREATOR);
        offsetsData = parcel.readParcelable(OffsetsData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fromUserId);
        dest.writeTypedList(listData.items);
        dest.writeParcelable(offsetsData, flags);
    }

    public static final Parcelable.Creator<FindProfilesResp> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new FindProfilesResp(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new FindProfilesResp[size];
        }
    };
}
