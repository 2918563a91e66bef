/*
 * Carries two nullable Boolean flags, removed and then profileRemoved, across a Netty ByteBuf
 * through the PackWriter and PackReader boolean-object helpers, and across an Android Parcel as
 * one byte per flag, with CREATOR rebuilding instances through the private Parcel constructor.
 * getSize is a fixed two bytes, one per flag. readFrom and the Parcel constructor rebuild the
 * fields in the order their writers emit them, so adding a field means updating writeTo, readFrom,
 * getSize, writeToParcel and the Parcel constructor together.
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
public class FriendStateData
    implements Parcelable, Readable, Writable
{
    public Boolean removed;
	public Boolean profileRemoved;

    public FriendStateData()
    {
        super();
    }

    @Override
    public final void writeTo(
        final ByteBuf s)
    {
        // removed must come before profileRemoved because readFrom reads them back in that order.
        PackWriter.writeBooleanObject(
            this.removed, s);
		PackWriter.writeBooleanObject(
			this.profileRemoved, s);
    }

    @Override
    public final void readFrom(
        final ByteBuf s)
    {
        this.removed = PackReader
            .readBooleanObject(
                s);
		this.profileRemoved = PackReader
			.readBooleanObject(
				s);
    }

    @Override
    public final int getSize() {
        return 1 + 1;
    }

    @Override
    public String toString() {
        // Only removed is printed; profileRemoved is not part of this text.
        return "FriendStateData{" +
            "removed=" +
            this.removed +
            '}';
    }

    private FriendStateData(final Parcel in) {
        super();
        // Order must match writeToParcel: removed first, then profileRemoved; nulls come back as false.
        this.removed = in.readByte() == 1;
		this.profileRemoved = in.readByte() == 1;
    }

    public static final Creator<FriendStateData> CREATOR = new Creator<FriendStateData>() {
        public FriendStateData createFromParcel(
            final Parcel in)
        {
            return new FriendStateData(
                in);
        }

        public FriendStateData[] newArray(
            final int size)
        {
            return new FriendStateData[size];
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
        // A null flag writes 0, the same byte as false; only a non-null true writes 1.
        dest.writeByte(
            (byte) (this.removed != null && this.removed ? 1
                : 0));
		dest.writeByte(
			(byte) (this.profileRemoved != null && this.profileRemoved ? 1
				: 0));
    }
}
