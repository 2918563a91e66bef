/*
 * Holds a status for the sender id fromUserId and moves it through a Netty ByteBuf and an Android
 * Parcel. On the wire it is the long followed by status as a single byte. The Parcel form keeps
 * status as a full int.
 */
package mobi.evtalor.connector.pack.impl.resp;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.PackReader;
import unnamed.Readable;
import unnamed.Writable;

public class AddAvatarResp implements android.os.Parcelable, Readable, Writable
{

    // Fields

    private long fromUserId;

    /**
     * writeByte puts only the low 8 bits of status on the ByteBuf, while writeToParcel keeps all
     * 32 bits. Values outside a byte therefore differ between the two forms.
     */
    public int status;

    // Constructors

    public AddAvatarResp() {
        // do nothing
    }

    // Public methods

    @Override
    public final void writeTo(final ByteBuf stream) {
        stream.writeLong(fromUserId);
        stream.writeByte(status);
    }

    @Override
    public final void readFrom(final ByteBuf stream) {
        fromUserId = PackReader.readLong(stream);
        status = PackReader.readByte(stream);
    }

    @Override
    public final int getSize() {
        // 9 is the 8-byte fromUserId plus the 1-byte status.
        int size = 9;
        return size;
    }

    @Override
    public String toString() {
        return "AddAvatarResp{" +
                "fromUserId=" + fromUserId +
                ", status=" + status +
                '}';
    }

    // Parcelable

    private AddAvatarResp(Parcel parcel) {
        fromUserId = parcel.readLong();
        status = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fromUserId);
        dest.writeInt(status);
    }

    public static final Parcelable.Creator<AddAvatarResp> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new AddAvatarResp(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new AddAvatarResp[size];
        }
    };
}
