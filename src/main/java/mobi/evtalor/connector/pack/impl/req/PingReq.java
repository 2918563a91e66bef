/*
 * Carries only the sender's user id, sent as one 8-byte long by writeTo and as one long through a
 * Parcel.
 */
package mobi.evtalor.connector.pack.impl.req;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.BaseRequest;
import unnamed.PackReader;

public class PingReq extends BaseRequest implements Parcelable {

    /**
     * The only public constructor requires a sender id; readFrom overwrites fromUserId on an
     * existing instance.
     */
    public PingReq(final long fromUserId) {
        super(fromUserId);
    }

    /**
     * Mirrors writeToParcel, which writes just fromUserId.
     */
    private PingReq(Parcel in) {
        this.fromUserId = in.readLong();
    }

    /**
     * Android rebuilds instances through this static CREATOR, which calls the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<PingReq> CREATOR = new Parcelable.Creator<PingReq>() {
        @Override
        public PingReq createFromParcel(Parcel in) {
            return new PingReq(in);
        }

        @Override
        public PingReq[] newArray(int size) {
            return new PingReq[size];
        }
    };

    @Override
    public final void writeTo(ByteBuf binaryStream) {
        binaryStream.writeLong(fromUserId);
    }

    @Override
    public final void readFrom(ByteBuf binaryStream) {
        this.fromUserId = PackReader.readLong(binaryStream);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One long, so 8 bytes regardless of its value.
     */
    @Override
    public final int getSize() {
        return 8;
    }

    @Override
    public String toString() {
        return ("PingReq{")
                + "fromUserId=" + fromUserId
                + "}";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(fromUserId);
    }

}
