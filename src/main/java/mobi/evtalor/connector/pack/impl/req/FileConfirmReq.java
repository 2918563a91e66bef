/*
 * Confirms a file named by fileId between the sender and receiver ids held by PairRequest. Its
 * body layout matches the cancel request exactly: two 8-byte ids, then a PackWriter string.
 * Nothing in the body itself tells the two messages apart. writeTo, readFrom and getSize must
 * change together, and the Parcel constructor and writeToParcel likewise mirror each other.
 */
package mobi.evtalor.connector.pack.impl.req;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.PackReader;
import unnamed.PackWriter;
import unnamed.PairRequest;

public class FileConfirmReq extends PairRequest implements Parcelable {

    public String fileId;

    public FileConfirmReq() {
    }

    /**
     * Sets the inherited ids through PairRequest's constructor, then sets the file id; the
     * no-argument constructor leaves fileId null until readFrom fills it.
     */
    public FileConfirmReq(final long fromUserId, final long toUserId, final String fileId) {
        super(fromUserId, toUserId);
        this.fileId = fileId;
    }

    /**
     * Reads in the order writeToParcel writes: sender, receiver, fileId.
     */
    private FileConfirmReq(Parcel in) {
        this.fromUserId = in.readLong();
        this.toUserId = in.readLong();
        this.fileId = in.readString();
    }

    public static final Parcelable.Creator<FileConfirmReq> CREATOR = new Parcelable.Creator<FileConfirmReq>() {
        @Override
        public FileConfirmReq createFromParcel(Parcel in) {
            return new FileConfirmReq(in);
        }

        @Override
        public FileConfirmReq[] newArray(int size) {
            return new FileConfirmReq[size];
        }
    };

    @Override
    public final void writeTo(ByteBuf binaryStream) {
        binaryStream.writeLong(fromUserId);
        binaryStream.writeLong(toUserId);
        PackWriter.writeString(fileId, binaryStream);
    }

    /**
     * Reads fields back in writeTo's order: both ids, then fileId.
     */
    @Override
    public final void readFrom(ByteBuf binaryStream) {
        this.fromUserId = PackReader.readLong(binaryStream);
        this.toUserId = PackReader.readLong(binaryStream);
        this.fileId = PackReader.readString(binaryStream);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The two longs add 16; the rest is whatever stringSize reports for fileId.
     */
    @Override
    public final int getSize() {
        return 8 * 2 + PackWriter.stringSize(fileId);
    }

    @Override
    public String toString() {
        return ("FileConfirmReq{")
                + "fromUserId=" + fromUserId
                + ", toUserId=" + toUserId
                + ", fileId='" + fileId + "'"
                + "}";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(fromUserId);
        out.writeLong(toUserId);
        out.writeString(fileId);
    }

}
