/*
 * Reply to an avatar removal holding a user id and a status code. On the wire it takes 9 bytes: 8
 * for the id and 1 for the status. In a Parcel the status is kept as a full int.
 */
package mobi.evtalor.connector.pack.impl.resp;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.PackReader;
import unnamed.Readable;
import unnamed.Writable;

public class RemoveAvatarResp implements Parcelable, Readable, Writable {
    public static final Creator<RemoveAvatarResp> CREATOR = new Creator<RemoveAvatarResp> () {
        @Override
        public RemoveAvatarResp createFromParcel(Parcel source) {
            return new RemoveAvatarResp(source);
        }

        @Override
        public RemoveAvatarResp[] newArray(int size) {
            return new RemoveAvatarResp[size];
        }
    };

    public long fromUserId;
    public int status;

    @Override
    public final void writeTo(ByteBuf stream) {
        stream.writeLong(fromUserId);
        // ByteBuf.writeByte keeps only the low 8 bits of the int, so a status of 300 is sent as
        // 44.
        stream.writeByte(status);
    }

    @Override
    public final void readFrom(ByteBuf stream) {
        fromUserId = PackReader.readLong(stream);
        status = PackReader.readByte(stream);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final int getSize() {
        int size = 0;

        size += 8; // long: fromUserId
        // The total is fixed at 8 + 1 = 9, since no field has a variable length.
        size += 1; // byte: status

        return size;
    }

    @Override
    public String toString() {
        return "RemoveAvatarResp{" +
                "fromUserId=" + fromUserId +
                ", status=" + status +
                '}';
    }

    public RemoveAvatarResp() {
    }

    private RemoveAvatarResp(Parcel source) {
        fromUserId = source.readLong();
        // The Parcel keeps all 32 bits of status, unlike the single wire byte, and the reads must
        // follow the order of writeToParcel.
        status = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fromUserId);
        dest.writeInt(status);
    }
}
