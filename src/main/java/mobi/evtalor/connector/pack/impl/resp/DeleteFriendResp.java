/*
 * Holds a status for a sender and receiver user id pair and converts it to and from a Netty
 * ByteBuf and an Android Parcel. Both forms write fromUserId, then toUserId, then status. status
 * is a single byte on the wire and an int in the Parcel.
 */
package mobi.evtalor.connector.pack.impl.resp;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.PackReader;
import unnamed.Readable;
import unnamed.Writable;

public class DeleteFriendResp implements android.os.Parcelable, Readable, Writable
{

    // Fields

    public long fromUserId;

    public long toUserId;

    /**
     * writeByte keeps only the low 8 bits of status on the wire, while writeToParcel keeps the
     * whole int.
     */
    public int status;

    // Constructors

    public DeleteFriendResp() {
        // do nothing
    }

    // Public methods

    @Override
    public final void writeTo(final ByteBuf stream) {
        stream.writeLong(fromUserId);
        stream.writeLong(toUserId);
        stream.writeByte(status);
    }

    @Override
    public final void readFrom(final ByteBuf stream) {
        fromUserId = PackReader.readLong(stream);
        toUserId = PackReader.readLong(stream);
        status = PackReader.readByte(stream);
    }

    @Override
    public final int getSize() {
        // 17 is two 8-byte longs plus the 1-byte status. The size is fixed because no field has
        // variable length.
        int size = 17;
        return size;
    }

    @Override
    public String toString() {
        return "DeleteFriendResp{" +
                "fromUserId=" + fromUserId +
                ", toUserId=" + toUserId +
                '}';
    }

    // Parcelable

    private DeleteFriendResp(Parcel parcel) {
        fromUserId = parcel.readLong();
        toUserId = parcel.readLong();
        status = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fromUserId);
        dest.writeLong(toUserId);
        dest.writeInt(status);
    }

    public static final Parcelable.Creator<DeleteFriendResp> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new DeleteFriendResp(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new DeleteFriendResp[size];
        }
    };
}
