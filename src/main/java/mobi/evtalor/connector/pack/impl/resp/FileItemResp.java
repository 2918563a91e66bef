/*
 * Carries a fileId and a numeric item between a sender and a receiver user id, in Netty ByteBuf
 * and Android Parcel form. Both forms use the order fromUserId, toUserId, fileId, item. item is
 * private and this class gives it no accessor, so it is set only through readFrom or the Parcel
 * constructor.
 */
package mobi.evtalor.connector.pack.impl.resp;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.PackReader;
import unnamed.PackWriter;
import unnamed.Readable;
import unnamed.Writable;

public class FileItemResp implements android.os.Parcelable, Readable, Writable
{

    // Fields

    public long fromUserId;

    public long toUserId;

    public String fileId;

    /**
     * On the wire item takes two bytes through writeShort, which keeps only its low 16 bits. The
     * Parcel stores it as a full int.
     */
    private int item;

    // Constructors

    public FileItemResp() {
        // do nothing
    }

    // Public methods

    @Override
    public final void writeTo(final ByteBuf stream) {
        stream.writeLong(fromUserId);
        stream.writeLong(toUserId);
        PackWriter.writeString(fileId, stream);
        stream.writeShort(item);
    }

    @Override
    public final void readFrom(final ByteBuf stream) {
        fromUserId = PackReader.readLong(stream);
        toUserId = PackReader.readLong(stream);
        fileId = PackReader.readString(stream);
        item = PackReader.readShort(stream);
    }

    @Override
    public final int getSize() {
        // The count is 16 for the two longs, stringSize(fileId) for the string and 2 for the short
        // item. For example, a fileId measuring 12 gives 16 + 12 + 2 = 30.
        int size = 16;
        size += PackWriter.stringSize(fileId);
        size += 2;
        return size;
    }

    @Override
    public String toString() {
        return "FileItemResp{" +
                "fromUserId=" + fromUserId +
                ", toUserId=" + toUserId +
                ", fileId='" + fileId + '\'' +
                ", item=" + item +
                '}';
    }

    // Parcelable

    private FileItemResp(Parcel parcel) {
        fromUserId = parcel.readLong();
        toUserId = parcel.readLong();
        fileId = parcel.readString();
        item = parcel.readInt();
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
        dest.writeInt(item);
    }

    public static final Parcelable.Creator<FileItemResp> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new FileItemResp(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new FileItemResp[size];
        }
    };
}
