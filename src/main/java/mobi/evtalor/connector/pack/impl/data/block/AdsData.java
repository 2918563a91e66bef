/*
 * Carries two strings, a provider and a unit id, in two encodings: a Netty ByteBuf wire form
 * through writeTo and readFrom, and an Android Parcel through writeToParcel and the private Parcel
 * constructor that CREATOR calls. Both encodings put adsProvider first and adsUnitId second, so
 * each reader must consume the fields in the order its writer produced them. getSize reports the
 * wire length, so callers can size a buffer before calling writeTo.
 */
package mobi.evtalor.connector.pack.impl.data.block;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.Readable;
import unnamed.PackReader;
import unnamed.Writable;
import unnamed.PackWriter;

@SuppressWarnings("UnusedDeclaration")
public class AdsData
    implements Parcelable, Readable, Writable
{
    public String adsProvider;
    public String adsUnitId;

    public AdsData()
    {
        super();
    }

    @Override
    public final void writeTo(
        final ByteBuf s)
    {
        PackWriter.writeString(
            this.adsProvider, s);
        PackWriter.writeString(
            this.adsUnitId, s);
    }

    @Override
    public final void readFrom(
        final ByteBuf s)
    {
        this.adsProvider = PackReader
            .readString(s);
        this.adsUnitId = PackReader
            .readString(
                s);
    }

    @Override
    public final int getSize() {
        // Sums PackWriter.stringSize for the same two fields that writeTo writes, so it must
        // change whenever writeTo changes.
        return PackWriter.stringSize(this.adsProvider) +
            PackWriter.stringSize(this.adsUnitId);
    }

    @Override
    public String toString() {
        return "AdsData{" +
            "adsProvider='" + this.adsProvider + '\'' +
            ", adsUnitId='" +
            this.adsUnitId + '\'' +
            '}';
    }

    private AdsData(final Parcel in) {
        super();
        // Reads the fields in the order writeToParcel writes them.
        this.adsProvider = in.readString();
        this.adsUnitId = in.readString();
    }

    public static final Creator<AdsData> CREATOR = new Creator<AdsData>() {
        public AdsData createFromParcel(
            final Parcel in)
        {
            return new AdsData(
                in);
        }

        public AdsData[] newArray(
            final int size)
        {
            return new AdsData[size];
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
        dest.writeString(
            this.adsProvider);
        dest.writeString(
            this.adsUnitId);
    }
}
