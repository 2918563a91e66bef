/*
 * Tells the other side of a pair to cancel the file named by fileId. The wire body is the sender
 * and receiver ids as 8-byte longs, followed by fileId encoded with PackWriter.writeString.
 * readFrom reads them back in that order, and getSize adds 16 to PackWriter.stringSize(fileId).
 * The Parcel path writes the same three fields as long, long and string.
 */
package mobi.evtalor.connector.pack.impl.req;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.PackReader;
import unnamed.PackWriter;
import unnamed.PairRequest;

public class FileCancelReq extends PairRequest implements Parcelable {

    public String fileId;

    public FileCancelReq() {
    }

    public FileCancelReq(final long fromUserId, final long toUserId, final String fileId) {
        super(fromUserId, toUserId);
        this.fileId = fileId;
    }

    /**
     * Must read in the order writeToParcel uses: sender, receiver, then fileId.
     */
    private FileCancelReq(Parcel in) {
        this.fromUserId = in.readLong();
        this.toUserId = in.readLong();
        this.fileId = in.readString();
    }

    public static final Parcelable.Creator<FileCancelReq> CREATOR = new Parcelable.Creator<FileCancelReq>() {
        @Override
        public FileCancelReq createFromParcel(Parcel in) {
            return new FileCancelReq(in);
        }

        @Override
        public FileCancelReq[] newArray(int size) {
            return new FileCancelReq[size];
        }
    };

    /**
     * With the string last, the two ids sit at fixed byte offsets 0 and 8.
     */
    @Override
    public final void writeTo(ByteBuf binaryStream) {
        binaryStream.writeLong(fromUserId);
        binaryStream.writeLong(toUserId);
        PackWriter.writeString(fileId, binaryStream);
    }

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
     * The variable part comes entirely from stringSize; the ids add a fixed 8 * 2 = 16.
     */
    @Override
    public final int getSize() {
        return 8 * 2 + PackWriter.stringSize(fileId);
    }

    @Override
    public String toString() {
        return ("FileCancelReq{")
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
