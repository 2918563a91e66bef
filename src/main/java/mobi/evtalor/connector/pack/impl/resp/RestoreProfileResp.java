/*
 * Reply to a profile restore carrying a key lifetime, a user id, a device id, an email and a
 * status code. It is encoded through a ByteBuf by writeTo and readFrom, and sized by getSize. It
 * is also copied through Android Parcels. The two strings make the wire length variable. Field
 * order is the same in every path and must stay so.
 */
package mobi.evtalor.connector.pack.impl.resp;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.PackReader;
import unnamed.PackWriter;
import unnamed.Readable;
import unnamed.Writable;

public class RestoreProfileResp implements Parcelable, Readable, Writable {
    public static final Creator<RestoreProfileResp> CREATOR = new Creator<RestoreProfileResp> () {
        @Override
        public RestoreProfileResp createFromParcel(Parcel source) {
            return new RestoreProfileResp(source);
        }

        @Override
        public RestoreProfileResp[] newArray(int size) {
            return new RestoreProfileResp[size];
        }
    };

    public long keyLifetime;
    public long userId;
    public String deviceId;
    public String email;
    public int status;

    @Override
    public final void writeTo(ByteBuf stream) {
        stream.writeLong(keyLifetime);
        stream.writeLong(userId);
        // getSize adds nothing beyond stringSize for these strings, unlike the extra 4 it adds for
        // nested objects, so stringSize must cover everything writeString emits.
        PackWriter.writeString(deviceId, stream);
        PackWriter.writeString(email, stream);
        // Only the low 8 bits of status are written, so for example 300 is sent as 44.
        stream.writeByte(status);
    }

    @Override
    public final void readFrom(ByteBuf stream) {
        keyLifetime = PackReader.readLong(stream);
        userId = PackReader.readLong(stream);
        deviceId = PackReader.readString(stream);
        email = PackReader.readString(stream);
        status = PackReader.readByte(stream);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final int getSize() {
        // For example, 8 + 8 + stringSize(deviceId) + stringSize(email) + 1; with each stringSize
        // at 12 the total is 41.
        int size = 0;

        size += 8; // long: keyLifetime
        size += 8; // long: userId
        size += PackWriter.stringSize(deviceId);
        size += PackWriter.stringSize(email);
        size += 1; // byte: status

        return size;
    }

    @Override
    public String toString() {
        return "RestoreProfileResp{" +
                "keyLifetime=" + keyLifetime +
                ", userId=" + userId +
                ", deviceId='" + deviceId + '\'' +
                ", email='" + email + '\'' +
                ", status=" + status +
                '}';
    }

    public RestoreProfileResp() {
    }

    private RestoreProfileResp(Parcel source) {
        keyLifetime = source.readLong();
        userId = source.readLong();
        // Parcel.writeString accepts null and readString returns it, so null strings survive the
        // Parcel round trip.
        deviceId = source.readString();
        email = source.readString();
        // Status is read as a full int here, unlike the single byte used on the wire.
        status = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(keyLifetime);
        dest.writeLong(userId);
        dest.writeString(deviceId);
        dest.writeString(email);
        dest.writeInt(status);
    }
}
