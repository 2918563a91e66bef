/*
 * Reply to a profile removal between two user ids, carrying a status code. The wire form is 17
 * bytes: two 8-byte ids and then one status byte, matching getSize. The Parcel form writes the
 * same fields in the same order but keeps status as an int.
 */
package mobi.evtalor.connector.pack.impl.resp;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.PackReader;
import unnamed.Readable;
import unnamed.Writable;

public class RemoveProfileResp implements Parcelable, Readable, Writable {
    public static final Creator<RemoveProfileResp> CREATOR = new Creator<RemoveProfileResp> () {
        @Override
        public RemoveProfileResp createFromParcel(Parcel source) {
            return new RemoveProfileResp(source);
        }

        @Override
        public RemoveProfileResp[] newArray(int size) {
            return new RemoveProfileResp[size];
        }
    };

    public long fromUserId;
    public long toUserId;
    public int status;

    @Override
    public final void writeTo(ByteBuf stream) {
        stream.writeLong(fromUserId);
        stream.writeLong(toUserId);
        // Only the low 8 bits of status are written, so for example 300 is sent as 44.
        stream.writeByte(status);
    }

    @Override
    public final void readFrom(ByteBuf stream) {
        fromUserId = PackReader.readLong(stream);
        toUserId = PackReader.readLong(stream);
        status = PackReader.readByte(stream);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final int getSize() {
        // The size is fixed at 8 + 8 + 1 = 17, since no field varies in length.
        int size = 0;

        size += 8; // long: fromUserId
        size += 8; // long: toUserId
        size += 1; // byte: status

        return size;
    }

    @Override
    public String toString() {
        return "RemoveProfileResp{" +
                "fromUserId=" + fromUserId +
                ", toUserId=" + toUserId +
                ", status=" + status +
                '}';
    }

    public RemoveProfileResp() {
    }

    private RemoveProfileResp(Parcel source) {
        fromUserId = source.readLong();
        toUserId = source.readLong();
        // The Parcel reads the status as a full int and follows the exact order of writeToParcel.
        status = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fromUserId);
        dest.writeLong(toUserId);
        dest.writeInt(status);
    }
}
