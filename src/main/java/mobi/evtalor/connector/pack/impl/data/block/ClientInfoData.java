/*
 * Holds a single version number and moves it through a Netty ByteBuf as a two-byte short and
 * through an Android Parcel as a full int, with CREATOR rebuilding instances from a Parcel.
 */
package mobi.evtalor.connector.pack.impl.data.block;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.Readable;
import unnamed.PackReader;
import unnamed.Writable;

@SuppressWarnings("UnusedDeclaration")
public class ClientInfoData
    implements Parcelable, Readable, Writable
{
    public int version;

    public ClientInfoData()
    {
        super();
    }

    @Override
    public final void writeTo(
        final ByteBuf s)
    {
        // writeShort keeps only the low 16 bits of the int, which is why getSize returns 2; a
        // version of 70000 would go out as 4464.
        s.writeShort(
            this.version);
    }

    @Override
    public final void readFrom(
        final ByteBuf s)
    {
        this.version = PackReader
            .readShort(
                s);
    }

    @Override
    public final int getSize() {
        return 2;
    }

    @Override
    public String toString() {
        return "ClientInfoData{" +
            "version=" +
            this.version +
            '}';
    }

    private ClientInfoData(final Parcel in) {
        super();
        // The Parcel form stores all 32 bits, unlike the wire form.
        this.version = in.readInt();
    }

    public static final Creator<ClientInfoData> CREATOR = new Creator<ClientInfoData>() {
        public ClientInfoData createFromParcel(
            final Parcel in)
        {
            return new ClientInfoData(
                in);
        }

        public ClientInfoData[] newArray(
            final int size)
        {
            return new ClientInfoData[size];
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
            this.version);
    }
}
