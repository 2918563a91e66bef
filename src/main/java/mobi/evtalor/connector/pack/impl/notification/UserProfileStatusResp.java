/*
 * Holds a sender's user id and a status code for a profile-status notice. It uses the same 9-byte
 * wire layout as the friend-status message: an 8-byte long id, then a single status byte. writeTo,
 * readFrom and getSize must stay in step, while the Parcel path carries status as a full int.
 */
package mobi.evtalor.connector.pack.impl.notification;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.Readable;
import unnamed.PackReader;
import unnamed.Writable;

public class UserProfileStatusResp implements Parcelable, Readable, Writable {

    public long fromUserId;
    /**
     * Only the low 8 bits reach the wire through writeTo, so a status of 257 is sent as 1.
     */
    public int status;

    public UserProfileStatusResp() {
    }

    private UserProfileStatusResp(Parcel in) {
        this.fromUserId = in.readLong();
        this.status = in.readInt();
    }

    public static final Parcelable.Creator<UserProfileStatusResp> CREATOR = new Parcelable.Creator<UserProfileStatusResp>() {
        @Override
        public UserProfileStatusResp createFromParcel(Parcel in) {
            return new UserProfileStatusResp(in);
        }

        @Override
        public UserProfileStatusResp[] newArray(int size) {
            return new UserProfileStatusResp[size];
        }
    };

    @Override
    public final void writeTo(ByteBuf binaryStream) {
        binaryStream.writeLong(fromUserId);
        binaryStream.writeByte(status);
    }

    /**
     * Consumes exactly the 9 bytes that writeTo produces, id first.
     */
    @Override
    public final void readFrom(ByteBuf binaryStream) {
        this.fromUserId = PackReader.readLong(binaryStream);
        this.status = PackReader.readByte(binaryStream);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The size is fixed because neither field has a variable length.
     */
    @Override
    public final int getSize() {
        return 9;
    }

    @Override
    public String toString() {
        return ("UserProfileStatusResp{")
                + "fromUserId=" + fromUserId
                + ", status=" + status
                + "}";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(fromUserId);
        out.writeInt(status);
    }

}
