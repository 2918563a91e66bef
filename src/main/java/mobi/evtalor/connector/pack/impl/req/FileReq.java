/*
 * Opens a file transfer between two users. It carries fileId, a name, the piece count in items,
 * optional inline bytes in fileData and a FileDescData block. writeTo sends the ids as longs, the
 * two strings through PackWriter, items as a short, and both objects through
 * PackWriter.writeObject. readFrom reads them back in that order into new FileData and
 * FileDescData instances, and getSize counts each object as objectSize plus 4 bytes. The Parcel
 * path handles a null fileData with a presence byte and hands fileDescData to
 * Parcel.writeParcelable.
 */
package mobi.evtalor.connector.pack.impl.req;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import mobi.evtalor.connector.pack.impl.data.block.FileDescData;

import unnamed.FileData;
import unnamed.PackReader;
import unnamed.PackWriter;
import unnamed.PairRequest;

public class FileReq extends PairRequest implements Parcelable {

    public String fileId;
    public String name;
    /**
     * writeTo keeps only the low 16 bits of items, while the Parcel form keeps the full int.
     */
    public int items;
    public FileData fileData;
    public FileDescData fileDescData;

    public FileReq() {
    }

    public FileReq(final long fromUserId, final long toUserId, final String fileId, final String name, final int items, final byte[] fileData, final FileDescData fileDescData) {
        super(fromUserId, toUserId);
        this.fileId = fileId;
        this.name = name;
        this.items = items;
        // Unlike FileItemReq, which always wraps its bytes, this constructor allows fileData to be
        // null.
        this.fileData = fileData != null ? new FileData(fileData) : null;
        this.fileDescData = fileDescData;
    }

    private FileReq(Parcel in) {
        this.fromUserId = in.readLong();
        this.toUserId = in.readLong();
        this.fileId = in.readString();
        this.name = in.readString();
        this.items = in.readInt();
        // A flag of 1 means writeToParcel wrote a length and the bytes. Otherwise fileData stays
        // null and no array data is consumed, so the next read is fileDescData.
        if (in.readByte() == 1) {
            byte[] fileDataBuff = new byte[in.readInt()];
            in.readByteArray(fileDataBuff);
            this.fileData = new FileData(fileDataBuff);
        }
        // Uses the FileDescData class loader so the Parcel can find that class when rebuilding the
        // object.
        this.fileDescData = in.readParcelable(FileDescData.class.getClassLoader());
    }

    public static final Parcelable.Creator<FileReq> CREATOR = new Parcelable.Creator<FileReq>() {
        @Override
        public FileReq createFromParcel(Parcel in) {
            return new FileReq(in);
        }

        @Override
        public FileReq[] newArray(int size) {
            return new FileReq[size];
        }
    };

    @Override
    public final void writeTo(ByteBuf binaryStream) {
        binaryStream.writeLong(fromUserId);
        binaryStream.writeLong(toUserId);
        PackWriter.writeString(fileId, binaryStream);
        PackWriter.writeString(name, binaryStream);
        binaryStream.writeShort(items);
        PackWriter.writeObject(fileData, binaryStream);
        PackWriter.writeObject(fileDescData, binaryStream);
    }

    @Override
    public final void readFrom(ByteBuf binaryStream) {
        this.fromUserId = PackReader.readLong(binaryStream);
        this.toUserId = PackReader.readLong(binaryStream);
        this.fileId = PackReader.readString(binaryStream);
        this.name = PackReader.readString(binaryStream);
        this.items = PackReader.readShort(binaryStream);
        this.fileData = PackReader.readObject(binaryStream, new FileData());
        this.fileDescData = PackReader.readObject(binaryStream, new FileDescData());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final int getSize() {
        // The fixed part is 16 + 2 = 18 bytes plus both string sizes. Each object adds objectSize
        // and 4 more bytes, so the output of writeObject for fileData and fileDescData must match
        // that count.
        return 8 * 2 + PackWriter.stringSize(fileId) + PackWriter.stringSize(name) + 2 + (PackWriter.objectSize(fileData) + 4) + (PackWriter.objectSize(fileDescData) + 4);
    }

    @Override
    public String toString() {
        return ("FileReq{")
                + "fromUserId=" + fromUserId
                + ", toUserId=" + toUserId
                + ", fileId='" + fileId + "'"
                + ", name='" + name + "'"
                + ", items=" + items
                + ", fileData=" + fileData
                + ", fileDescData=" + fileDescData
                + "}";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(fromUserId);
        out.writeLong(toUserId);
        out.writeString(fileId);
        out.writeString(name);
        out.writeInt(items);

        // A null fileData has no length to write, so this presence byte lets the Parcel
        // constructor know whether array data follows.
        out.writeByte((byte) (fileData != null ? 1 : 0));
        if (fileData != null) {
            out.writeInt(fileData.data.length);
            out.writeByteArray(fileData.data);
        }
        // Passes the same flags through; writeParcelable accepts a null fileDescData, and
        // readParcelable returns it as null.
        out.writeParcelable(fileDescData, flags);
    }

}
