/*
 * Holds keyLifetime, userId, deviceId, email and status, and moves them through a Netty ByteBuf
 * and an Android Parcel in that same order. It has no fromUserId, so its wire form opens with
 * keyLifetime. getSize must stay equal to the byte count that writeTo emits.
 */
package mobi.evtalor.connector.pack.impl.resp;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.PackReader;
import unnamed.PackWriter;
import unnamed.Readable;
import unnamed.Writable;

public class CreateProfileResp implements android.os.Parcelable, Readable, Writable
{

    // Fields

    public long keyLifetime;

    public long userId;

    public String deviceId;

    public String email;

    /**
     * status is written as one byte on the wire but as an int in the Parcel, so only its low 8
     * bits reach the ByteBuf.
     */
    public int status;

    // Constructors

    public CreateProfileResp() {
        // do nothing
    }

    // Public methods

    @Override
    public final void writeTo(final ByteBuf stream) {
        stream.writeLong(keyLifetime);
        stream.writeLong(userId);
        PackWriter.writeString(deviceId, stream);
        PackWriter.writeString(email, stream);
        stream.writeByte(status);
    }

    @Override
    public final void readFrom(final ByteBuf stream) {
        keyLifetime = PackReader.readLong(stream);
        userId = PackReader.readLong(stream);
        deviceId = PackReader.readString(stream);
        email = PackReader.readString(stream);
        status = PackReader.readByte(stream);
    }

    @Override
    public final int getSize() {
        // The count is 16 for keyLifetime and userId, then each string's stringSize, then 1 for
        // the status byte. For example, if both strings measure 10, the total is 16 + 10 + 10 + 1
        // = 37.
        int size = 16;
        size += PackWriter.stringSize(deviceId);
        size += PackWriter.stringSize(email);
        size += 1;
        return size;
    }

    @Override
    public String toString() {
        return "CreateProfileResp{" +
                "keyLifetime=" + keyLifetime +
                ", userId=" + userId +
                ", deviceId='" + deviceId + '\'' +
                ", email='" + email + '\'' +
                ", status=" + status +
                '}';
    }

    // Parcelable

    private CreateProfileResp(Parcel parcel) {
        // This must read in writeToParcel's order. Because deviceId and email are both strings,
        // swapping them here would silently swap their values.
        keyLifetime = parcel.readLong();
        userId = parcel.readLong();
        deviceId = parcel.readString();
        email = parcel.readString();
        status = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(keyLifetime);
        dest.writeLong(userId);
        dest.writeString(deviceId);
        dest.writeString(email);
        dest.writeInt(status);
    }

    public static final Parcelable.Creator<CreateProfileResp> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new CreateProfileResp(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new CreateProfileResp[size];
        }
    };
}
