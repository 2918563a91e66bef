/*
 * Holds a sender's user id and a status code for a friend-status notice. writeTo and readFrom
 * encode it as an 8-byte long followed by one byte, in that order, and getSize reports those 9
 * bytes. The Parcel constructor and writeToParcel carry the same two fields as a long and then an
 * int.
 */
package mobi.evtalor.connector.pack.impl.notification;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.Readable;
import unnamed.PackReader;
import unnamed.Writable;

public class UserFriendStatusResp implements Parcelable, Readable, Writable {

    public long fromUserId;
    /**
     * Stored as an int, but writeTo sends only its low byte.
     */
    public int status;

    public UserFriendStatusResp() {
    }

    /**
     * Reads in the same order that writeToParcel writes; changing one side alone misaligns every
     * later field.
     */
    private UserFriendStatusResp(Parcel in) {
        this.fromUserId = in.readLong();
        this.status = in.readInt();
    }

    public static final Parcelable.Creator<UserFriendStatusResp> CREATOR = new Parcelable.Creator<UserFriendStatusResp>() {
        @Override
        public UserFriendStatusResp createFromParcel(Parcel in) {
            return new UserFriendStatusResp(in);
        }

        @Override
        public UserFriendStatusResp[] newArray(int size) {
            return new UserFriendStatusResp[size];
        }
    };

    @Override
    public final void writeTo(ByteBuf binaryStream) {
        binaryStream.writeLong(fromUserId);
        binaryStream.writeByte(status);
    }

    /**
     * Reads must follow the writeTo order, id before status, or the bytes land in the wrong
     * fields.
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
     * 8 bytes for fromUserId plus 1 for status gives 9.
     */
    @Override
    public final int getSize() {
        return 9;
    }

    @Override
    public String toString() {
        return ("UserFriendStatusResp{")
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
