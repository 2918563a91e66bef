/*
 * Pairs a status code with a last-visit timestamp stored as a long. It serialises them to a Netty
 * ByteBuf as one byte of status followed by eight bytes of the long, and to an Android Parcel as
 * an int followed by a long. getSize returns the fixed wire length of nine bytes.
 */
package mobi.evtalor.connector.pack.impl.data.block;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.Readable;
import unnamed.PackReader;
import unnamed.Writable;

@SuppressWarnings("UnusedDeclaration")
public class NetStatusData
    implements Parcelable, Readable, Writable
{
    public int status;
    public long lastVisitDate;

    public NetStatusData()
    {
        super();
    }

    @Override
    public final void writeTo(
        final ByteBuf s)
    {
        // writeByte keeps only the low 8 bits of status, so a status of 257 is written as 1; the
        // Parcel form keeps the full int.
        s.writeByte(
            this.status);
        s.writeLong(
            this.lastVisitDate);
    }

    @Override
    public final void readFrom(
        final ByteBuf s)
    {
        this.status = PackReader
            .readByte(
                s);
        // Read after the status byte because writeTo puts the long second.
        this.lastVisitDate = PackReader
            .readLong(
                s);
    }

    @Override
    public final int getSize() {
        return 1 + 8;
    }

    @Override
    public String toString() {
        return "NetStatusData{" +
            "status=" +
            this.status +
            ", lastVisitDate=" +
            this.lastVisitDate +
            '}';
    }

    private NetStatusData(final Parcel in) {
        super();
        // Order matches writeToParcel.
        this.status = in.readInt();
        this.lastVisitDate = in
            .readLong();
    }

    public static final Creator<NetStatusData> CREATOR = new Creator<NetStatusData>() {
        public NetStatusData createFromParcel(
            final Parcel in)
        {
            return new NetStatusData(
                in);
        }

        public NetStatusData[] newArray(
            final int size)
        {
            return new NetStatusData[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(
        final Parcel dest,
        final int flags)
    {
        dest.writeInt(
            this.status);
        dest.writeLong(
            this.lastVisitDate);
    }
}
