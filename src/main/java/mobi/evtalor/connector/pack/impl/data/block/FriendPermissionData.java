/*
 * Holds two nullable Boolean flags, image then audio, and serialises them to a Netty ByteBuf
 * through PackWriter.writeBooleanObject and to an Android Parcel as one byte each. getSize counts
 * one byte per flag. The two forms differ on null: the Parcel form writes a null flag as 0, so
 * after a Parcel round trip null becomes false, while the wire form hands the nullable value to
 * the boolean-object helpers.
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
public class FriendPermissionData
implements Parcelable, Readable, Writable
{
    public Boolean image;
    public Boolean audio;

	public FriendPermissionData()
	{
		super();
	}

	@Override
	public final void writeTo(
		final ByteBuf s)
	{
		PackWriter.writeBooleanObject(
			this.image, s);
		PackWriter.writeBooleanObject(
			this.audio, s);
	}

	@Override
	public final void readFrom(
		final ByteBuf s)
	{
		this.image = PackReader
			.readBooleanObject(
				s);
			this.audio = PackReader
			.readBooleanObject(
				s);
	}

	@Override
	public final int getSize() {
		return 1 + 1;
	}

	@Override
	public String toString() {
		return "FriendPermissionData{" +
			"image=" +
			this.image +
			", audio=" +
			this.audio +
			'}';
	}

	private FriendPermissionData(final Parcel in) {
		super();
		// Any byte other than 1 yields false, so neither field is null after this constructor.
		this.image = in.readByte() == 1;
		this.audio = in.readByte() == 1;
	}

	public static final Creator<FriendPermissionData> CREATOR = new Creator<FriendPermissionData>() {
		public FriendPermissionData createFromParcel(
			final Parcel in)
		{
			return new FriendPermissionData(
					in);
		}

		public FriendPermissionData[] newArray(
			final int size)
		{
			return new FriendPermissionData[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

    /**
     * The static setters assign the field and return the stored value; setAudio works the same
     * way.
     */
    public static Boolean setImage(
        final FriendPermissionData instance,
        final Boolean value)
    {
        return instance.image = value;
    }

    public static Boolean setAudio(
        final FriendPermissionData instance,
        final Boolean value)
    {
        return instance.audio = value;
    }

	@Override
	public void writeToParcel(
		final Parcel dest,
		final int flags)
	{
		dest.writeByte(
			(byte) (this.image != null && this.image ? 1 : 0));
		dest.writeByte(
			(byte) (this.audio != null && this.audio ? 1 : 0));
	}


	/**
	 * Builder only allocates an empty instance in data, and both flags stay null until set.
	 */
	public static final class Builder extends Object  {

		public FriendPermissionData data;

		public Builder() {
			super();
			this.data = new FriendPermissionData();
		}
	}
}
