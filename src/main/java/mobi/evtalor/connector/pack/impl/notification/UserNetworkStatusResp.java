/*
 * Carries a user's id, a status code and a last-visit value for a network-status notice. writeTo
 * builds the wire layout and readFrom undoes it: an 8-byte id, a 1-byte status and an 8-byte
 * lastVisitDate, which getSize sums to 17. Parcel transfer uses the same field order but keeps
 * status as a full int.
 */
package mobi.evtalor.connector.pack.impl.notification;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.Readable;
import unnamed.PackReader;
import unnamed.Writable;

public class UserNetworkStatusResp implements Parcelable, Readable, Writable {

    public long fromUserId;
    public int status;
    /**
     * Read and written as a plain 8-byte long; no unit or time base is applied here.
     */
    public long lastVisitDate;

    public UserNetworkStatusResp() {
    }

    /**
     * Field order mirrors writeToParcel: long, int, long.
     */
    private UserNetworkStatusResp(Parcel in) {
        this.fromUserId = in.readLong();
        this.status = in.readInt();
        this.lastVisitDate = in.readLong();
    }

    public static final Parcelable.Creator<UserNetworkStatusResp> CREATOR = new Parcelable.Creator<UserNetworkStatusResp>() {
        @Override
        public UserNetworkStatusResp createFromParcel(Parcel in) {
            return new UserNetworkStatusResp(in);
        }

        @Override
        public UserNetworkStatusResp[] newArray(int size) {
            return new UserNetworkStatusResp[size];
        }
    };

    @Override
    public final void writeTo(ByteBuf binaryStream) {
        binaryStream.writeLong(fromUserId);
        // Status shrinks to its low byte between the two longs, so lastVisitDate starts at byte
        // offset 9.
        binaryStream.writeByte(status);
        binaryStream.writeLong(lastVisitDate);
    }

    @Override
    public final void readFrom(ByteBuf binaryStream) {
        this.fromUserId = PackReader.readLong(binaryStream);
        this.status = PackReader.readByte(binaryStream);
        this.lastVisitDate = PackReader.readLong(binaryStream);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 8 + 1 + 8 = 17.
     */
    @Override
    public final int getSize() {
        return 17;
    }

    @Override
    public String toString() {
        return ("UserNetworkStatusResp{")
                + "fromUserId=" + fromUserId
                + ", status=" + status
                + ", lastVisitDate=" + lastVisitDate
                + "}";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(fromUserId);
        out.writeInt(status);
        out.writeLong(lastVisitDate);
    }

}
