/*
 * Holds two small integer codes, purpose and interest, which start at -1 to mean unset. They
 * travel over a Netty ByteBuf as one byte each and through an Android Parcel as full ints, and
 * getPurpose and getInterest turn -1 into null for callers. Static setPurpose and setInterest
 * assign a field on the given instance and return the stored value, and Builder only wraps a new
 * instance in its data field.
 */
package mobi.evtalor.connector.pack.impl.data.block;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.Readable;
import unnamed.PackReader;
import unnamed.Writable;

@SuppressWarnings("UnusedDeclaration")
public class PurposeData
    implements Parcelable, Readable, Writable
{
    private int purpose = -1;
    private int interest = -1;

    public PurposeData()
    {
        super();
    }

    @Override
    public final void writeTo(
        final ByteBuf s)
    {
        // writeByte keeps the low 8 bits, so the unset value -1 is sent as 0xFF and getSize stays
        // at 2.
        s.writeByte(
            this.purpose);
        s.writeByte(
            this.interest);
    }

    @Override
    public final void readFrom(
        final ByteBuf s)
    {
        this.purpose = PackReader
            .readByte(
                s);
        this.interest = PackReader
            .readByte(
                s);
    }

    @Override
    public final int getSize() {
        return 1 + 1;
    }

    @Override
    public String toString() {
        return "PurposeData{" +
            "purpose=" +
            this.purpose +
            ", interest=" +
            this.interest +
            '}';
    }

    private PurposeData(final Parcel in) {
        super();
        // The Parcel form stores all 32 bits, so -1 survives a Parcel round trip and the getters
        // still report null.
        this.purpose = in.readInt();
        this.interest = in.readInt();
    }

    public static final Creator<PurposeData> CREATOR = new Creator<PurposeData>() {
        public PurposeData createFromParcel(
            final Parcel in)
        {
            return new PurposeData(
                in);
        }

        public PurposeData[] newArray(
            final int size)
        {
            return new PurposeData[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static int setPurpose(
        final PurposeData instance,
        final int value)
    {
        return instance.purpose = value;
    }

    public static int setInterest(
        final PurposeData instance,
        final int value)
    {
        return instance.interest = value;
    }

    /**
     * Maps -1 to null. Fields start at -1, so a new instance reports null here until a value is
     * set.
     */
    public final Integer getPurpose() {
        return this.purpose != -1
            ? this.purpose
            : null;
    }

    /**
     * Applies the same -1 to null mapping as getPurpose to interest, so setInterest(instance, -1)
     * makes this return null again.
     */
    public final Integer getInterest() {
        return this.interest != -1
            ? this.interest
            : null;
    }

    @Override
    public void writeToParcel(
        final Parcel dest,
        final int flags)
    {
        dest.writeInt(
            this.purpose);
        dest.writeInt(
            this.interest);
    }


	public static final class Builder extends Object  {

		public PurposeData data;

		public Builder() {
			super();
			this.data = new PurposeData();
		}
	}
}
