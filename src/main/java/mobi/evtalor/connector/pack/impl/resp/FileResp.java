/*
 * Carries a fileId between a sender and a receiver user id and converts it to and from a Netty
 * ByteBuf and an Android Parcel. Both forms keep the order fromUserId, toUserId, fileId. getSize
 * returns the ByteBuf length that writeTo emits. The layout matches FileItemResp up to fileId, but
 * there is no trailing item short.
 */
package mobi.evtalor.connector.pack.impl.resp;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.PackReader;
import unnamed.PackWriter;
import unnamed.Readable;
import unnamed.Writable;

public class FileResp implements android.os.Parcelable, Readable, Writable
{

    // Fields

    public long fromUserId;

    public long toUserId;

    public String fileId;

    // Constructors

    public FileResp() {
        // do nothing
    }

    // Public methods

    @Override
    public final void writeTo(final ByteBuf stream) {
        stream.writeLong(fromUserId);
        stream.writeLong(toUserId);
        PackWriter.writeString(fileId, stream);
    }

    @Override
    public final void readFrom(final ByteBuf stream) {
        fromUserId = PackReader.readLong(stream);
        toUserId = PackReader.readLong(stream);
        fileId = PackReader.readString(stream);
    }

    @Override
    public final int getSize() {
        // The two longs take 16 bytes and stringSize(fileId) adds the rest. The string is the only
        // part with variable length.
        int size = 16;
        size += PackWriter.stringSize(fileId);
        return size;
    }

    @Override
    public String toString() {
        return "FileResp{" +
                "fromUserId=" + fromUserId +
                ", toUserId=" + toUserId +
                ", fileId='" + fileId + '\'' +
                '}';
    }

    // Parcelable

    private FileResp(Parcel parcel) {
        // The longs are read before the string because writeToParcel writes them first. Reading in
        // a different order would misread every field.
        fromUserId = parcel.readLong();
        toUserId = parcel.readLong();
        fileId = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fromUserId);
        dest.writeLong(toUserId);
        dest.writeString(fileId);
    }

    public static final Parcelable.Creator<FileResp> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new FileResp(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new FileResp[size];
        }
    };
}
