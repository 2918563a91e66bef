/*
 * Carries one numbered chunk of a file: the sender and receiver ids, fileId, the chunk number
 * item, a crc value and the chunk bytes wrapped in FileData. writeTo encodes the ids as longs,
 * fileId through PackWriter, item as a short, crc as a long and the FileData through
 * PackWriter.writeObject. readFrom mirrors that order, creating a fresh FileData for
 * PackReader.readObject to fill. For Parcel transfer the byte array is written as its length
 * followed by its contents.
 */
package mobi.evtalor.connector.pack.impl.req;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.FileData;
import unnamed.PackReader;
import unnamed.PackWriter;
import unnamed.PairRequest;

public class FileItemReq extends PairRequest implements Parcelable {

    public String fileId;
    public int item;
    /**
     * Carried as given; nothing here computes it or checks it against fileData.
     */
    public long crc;
    public FileData fileData;

    public FileItemReq() {
    }

    /**
     * Wraps the raw bytes in a new FileData, so fileData is set whenever this constructor is used.
     */
    public FileItemReq(final long fromUserId, final long toUserId, final String fileId, final int item, final long crc, final byte[] fileData) {
        super(fromUserId, toUserId);
        this.fileId = fileId;
        this.item = item;
        this.crc = crc;
        this.fileData = new FileData(fileData);
    }

    private FileItemReq(Parcel in) {
        this.fromUserId = in.readLong();
        this.toUserId = in.readLong();
        this.fileId = in.readString();
        this.item = in.readInt();
        this.crc = in.readLong();
        // Reads the length that writeToParcel recorded, sizes the array with it, then fills it, so
        // the two sides must agree on that length.
        byte[] fileDataBuff = new byte[in.readInt()];
        in.readByteArray(fileDataBuff);
        this.fileData = new FileData(fileDataBuff);
    }

    public static final Parcelable.Creator<FileItemReq> CREATOR = new Parcelable.Creator<FileItemReq>() {
        @Override
        public FileItemReq createFromParcel(Parcel in) {
            return new FileItemReq(in);
        }

        @Override
        public FileItemReq[] newArray(int size) {
            return new FileItemReq[size];
        }
    };

    @Override
    public final void writeTo(ByteBuf binaryStream) {
        binaryStream.writeLong(fromUserId);
        binaryStream.writeLong(toUserId);
        PackWriter.writeString(fileId, binaryStream);
        binaryStream.writeShort(item);
        binaryStream.writeLong(crc);
        PackWriter.writeObject(fileData, binaryStream);
    }

    @Override
    public final void readFrom(ByteBuf binaryStream) {
        this.fromUserId = PackReader.readLong(binaryStream);
        this.toUserId = PackReader.readLong(binaryStream);
        this.fileId = PackReader.readString(binaryStream);
        this.item = PackReader.readShort(binaryStream);
        this.crc = PackReader.readLong(binaryStream);
        // A new FileData is passed in for readObject to fill, so readFrom never reuses an earlier
        // chunk's buffer.
        this.fileData = PackReader.readObject(binaryStream, new FileData());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The fixed part is 16 + 2 + 8 = 26 bytes plus stringSize(fileId); for the FileData, 4 bytes
     * are counted on top of PackWriter.objectSize.
     */
    @Override
    public final int getSize() {
        return 8 * 2 + PackWriter.stringSize(fileId) + 2 + 8 + (PackWriter.objectSize(fileData) + 4);
    }

    @Override
    public String toString() {
        return ("FileItemReq{")
                + "fromUserId=" + fromUserId
                + ", toUserId=" + toUserId
                + ", fileId='" + fileId + "'"
                + ", item=" + item
                + ", crc=" + crc
                + ", fileData=" + fileData
                + "}";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(fromUserId);
        out.writeLong(toUserId);
        out.writeString(fileId);
        out.writeInt(item);
        out.writeLong(crc);
        // Dereferences fileData, so it must be non-null before writeToParcel runs; the default
        // constructor leaves it null until readFrom assigns it.
        out.writeInt(fileData.data.length);
        out.writeByteArray(fileData.data);
    }

}
