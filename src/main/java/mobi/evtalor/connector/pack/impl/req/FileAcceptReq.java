/*
 * Asks to accept or refuse a file identified by fileId, sent from one user to another through the
 * two ids inherited from PairRequest. writeTo emits the two ids as 8-byte longs, then the id
 * string and the boolean through PackWriter, and readFrom consumes them in the same order. getSize
 * must add up to exactly what writeTo emits. For Parcel transfer the boolean is carried as an int:
 * 1 for true and 0 otherwise.
 */
package mobi.evtalor.connector.pack.impl.req;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.PackReader;
import unnamed.PackWriter;
import unnamed.PairRequest;

public class FileAcceptReq extends PairRequest implements Parcelable {

    public String fileId;
    public boolean accept;

    public FileAcceptReq() {
    }

    /**
     * Passes the ids to PairRequest, so writeTo and getSize see them as fromUserId and toUserId.
     */
    public FileAcceptReq(final long fromUserId, final long toUserId, final String fileId, final boolean accept) {
        super(fromUserId, toUserId);
        this.fileId = fileId;
        this.accept = accept;
    }

    private FileAcceptReq(Parcel in) {
        this.fromUserId = in.readLong();
        this.toUserId = in.readLong();
        this.fileId = in.readString();
        // Any int other than 1 decodes as false, matching the 1/0 encoding in writeToParcel.
        this.accept = in.readInt() == 1;
    }

    public static final Parcelable.Creator<FileAcceptReq> CREATOR = new Parcelable.Creator<FileAcceptReq>() {
        @Override
        public FileAcceptReq createFromParcel(Parcel in) {
            return new FileAcceptReq(in);
        }

        @Override
        public FileAcceptReq[] newArray(int size) {
            return new FileAcceptReq[size];
        }
    };

    @Override
    public final void writeTo(ByteBuf binaryStream) {
        binaryStream.writeLong(fromUserId);
        binaryStream.writeLong(toUserId);
        PackWriter.writeString(fileId, binaryStream);
        PackWriter.writeBoolean(accept, binaryStream);
    }

    @Override
    public final void readFrom(ByteBuf binaryStream) {
        this.fromUserId = PackReader.readLong(binaryStream);
        this.toUserId = PackReader.readLong(binaryStream);
        this.fileId = PackReader.readString(binaryStream);
        this.accept = PackReader.readBoolean(binaryStream);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Counts 16 bytes for the two ids, the length PackWriter.stringSize reports for fileId, and 1
     * byte for the flag.
     */
    @Override
    public final int getSize() {
        return 8 * 2 + PackWriter.stringSize(fileId) + (1);
    }

    @Override
    public String toString() {
        return ("FileAcceptReq{")
                + "fromUserId=" + fromUserId
                + ", toUserId=" + toUserId
                + ", fileId='" + fileId + "'"
                + ", accept=" + accept
                + "}";
    }

    /**
     * Field order here must match the private Parcel constructor: two longs, the string, then the
     * flag as an int.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(fromUserId);
        out.writeLong(toUserId);
        out.writeString(fileId);
        out.writeInt(accept ? 1 : 0);
    }

}
