/*
 * Moves a FileData between a Netty ByteBuf and an Android Parcel, together with two user ids. The
 * ByteBuf form hands FileData to PackWriter.writeObject and PackReader.readObject. The Parcel form
 * writes a presence byte and then the bytes by hand, so a null fileData comes back from a Parcel
 * round trip as null.
 */
package mobi.evtalor.connector.pack.impl.resp;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.FileData;
import unnamed.PackReader;
import unnamed.PackWriter;
import unnamed.Readable;
import unnamed.Writable;

/**
 * Response carrying avatar file data for a pair of users; the Parcel form stores fileData as its
 * raw bytes.
 */
public class GetAvatarResp implements android.os.Parcelable, Readable, Writable
{

    // Fields

    private long fromUserId;

    public long toUserId;

    public FileData fileData;

    // Constructors

    public GetAvatarResp() {
        // The no-argument constructor starts with an empty FileData. The Parcel constructor, by
        // contrast, leaves fileData null when the presence byte is 0.
        fileData = new FileData();
    }

    // Public methods

    @Override
    public final void writeTo(final ByteBuf stream) {
        stream.writeLong(fromUserId);
        stream.writeLong(toUserId);
        PackWriter.writeObject(fileData, stream);
    }

    @Override
    public final void readFrom(final ByteBuf stream) {
        fromUserId = PackReader.readLong(stream);
        toUserId = PackReader.readLong(stream);
        fileData = PackReader.readObject(stream, new FileData());
    }

    @Override
    public final int getSize() {
        int size = 16;
        // The count is 16 for the two longs plus objectSize(fileData), plus 4 more bytes counted
        // for the object beyond objectSize.
        size += PackWriter.objectSize(fileData) + 4;
        return size;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GetAvatarResp{");
        sb.append("fromUserId=").append(fromUserId);
        sb.append(", toUserId=").append(toUserId);
        sb.append(", fileData=").append(fileData != null ? fileData : "null");
        sb.append('}');
        return sb.toString();
    }

    // Parcelable

    private GetAvatarResp(Parcel parcel) {
        fromUserId = parcel.readLong();
        toUserId = parcel.readLong();

        int existMark = parcel.readByte();
        if (existMark == 1) {
            // The length is read first so the array has exactly the size that readByteArray
            // expects. readByteArray then reads the array's own length prefix written by
            // writeByteArray and rejects a mismatch.
            byte[] blob = new byte[parcel.readInt()];
            parcel.readByteArray(blob);
            fileData = new FileData(blob);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fromUserId);
        dest.writeLong(toUserId);

        // A mark of 1 means an int length and the byte array follow. A mark of 0 means nothing
        // follows, and the Parcel constructor leaves fileData null.
        int existMark = fileData != null ? 1 : 0;
        dest.writeByte((byte) existMark);

        if (existMark == 1) {
            byte[] blob = fileData.data;
            dest.writeInt(blob.length);
            dest.writeByteArray(blob);
        }
    }

    public static final Parcelable.Creator<GetAvatarResp> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new GetAvatarResp(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new GetAvatarResp[size];
        }
    };
}
