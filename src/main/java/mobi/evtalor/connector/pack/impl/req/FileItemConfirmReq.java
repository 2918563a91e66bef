/*
 * Confirms a single numbered piece of a file transfer between the two PairRequest users, saying
 * whether piece item of fileId was received. writeTo sends the two 8-byte ids, the PackWriter
 * string, item as a 2-byte short and the received flag, and readFrom reads them in that same
 * order. The Parcel path keeps item as a full int and encodes the flag as 1 or 0.
 */
package mobi.evtalor.connector.pack.impl.req;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.PackReader;
import unnamed.PackWriter;
import unnamed.PairRequest;

public class FileItemConfirmReq extends PairRequest implements Parcelable {

    public String fileId;
    /**
     * writeShort sends only the low 16 bits of item, so 70000 goes out as 4464.
     */
    public int item;
    public boolean received;

    public FileItemConfirmReq() {
    }

    public FileItemConfirmReq(final long fromUserId, final long toUserId, final String fileId, final int item, final boolean received) {
        super(fromUserId, toUserId);
        this.fileId = fileId;
        this.item = item;
        this.received = received;
    }

    private FileItemConfirmReq(Parcel in) {
        this.fromUserId = in.readLong();
        this.toUserId = in.readLong();
        this.fileId = in.readString();
        this.item = in.readInt();
        // Any value other than 1 reads as false, matching the 1/0 that writeToParcel writes.
        this.received = in.readInt() == 1;
    }

    public static final Parcelable.Creator<FileItemConfirmReq> CREATOR = new Parcelable.Creator<FileItemConfirmReq>() {
        @Override
        public FileItemConfirmReq createFromParcel(Parcel in) {
            return new FileItemConfirmReq(in);
        }

        @Override
        public FileItemConfirmReq[] newArray(int size) {
            return new FileItemConfirmReq[size];
        }
    };

    @Override
    public final void writeTo(ByteBuf binaryStream) {
        binaryStream.writeLong(fromUserId);
        binaryStream.writeLong(toUserId);
        PackWriter.writeString(fileId, binaryStream);
        // Comes after the variable-length string, so its byte offset depends on the encoded length
        // of fileId.
        binaryStream.writeShort(item);
        PackWriter.writeBoolean(received, binaryStream);
    }

    @Override
    public final void readFrom(ByteBuf binaryStream) {
        this.fromUserId = PackReader.readLong(binaryStream);
        this.toUserId = PackReader.readLong(binaryStream);
        this.fileId = PackReader.readString(binaryStream);
        this.item = PackReader.readShort(binaryStream);
        this.received = PackReader.readBoolean(binaryStream);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 16 for the ids, stringSize(fileId), 2 for the short item, and 1 counted for received.
     */
    @Override
    public final int getSize() {
        return 8 * 2 + PackWriter.stringSize(fileId) + 2 + (1);
    }

    @Override
    public String toString() {
        return ("FileItemConfirmReq{")
                + "fromUserId=" + fromUserId
                + ", toUserId=" + toUserId
                + ", fileId='" + fileId + "'"
                + ", item=" + item
                + ", received=" + received
                + "}";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(fromUserId);
        out.writeLong(toUserId);
        out.writeString(fileId);
        // A full int here, unlike the 2-byte wire form, so a Parcel round trip keeps values that a
        // ByteBuf round trip would cut.
        out.writeInt(item);
        out.writeInt(received ? 1 : 0);
    }

}
