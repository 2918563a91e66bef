/*
 * Describes a file by a one-byte type and a private extension string, serialised to a Netty
 * ByteBuf as the type byte followed by the string, and to an Android Parcel in the same order.
 * Because extension is private, outside code sets it through the static setExtension helper, and
 * setType does the same for type; both return the value they stored. Builder only creates an empty
 * instance in its public data field for callers to fill. getSize is one byte for the type plus
 * PackWriter.stringSize of the extension.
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
public class FileDescData
    implements Parcelable, Readable, Writable
{
    public byte type;
    private String extension;

    public FileDescData()
    {
        super();
    }

    @Override
    public final void writeTo(
        final ByteBuf s)
    {
        s.writeByte(
            this.type);
        PackWriter.writeString(
            this.extension, s);
    }

    @Override
    public final void readFrom(
        final ByteBuf s)
    {
        this.type = PackReader
            .readByte(
                s);
        this.extension = PackReader
            .readString(
                s);
    }

    @Override
    public final int getSize() {
        return 1 +
            PackWriter.stringSize(this.extension);
    }

    @Override
    public String toString() {
        return "FileDescData{" +
            "type=" +
            this.type +
            ", extension='" +
            this.extension + '\'' +
            '}';
    }

    private FileDescData(final Parcel in) {
        super();
        // Same order as writeToParcel: the type byte first, then the extension.
        this.type = in.readByte();
        this.extension = in.readString();
    }

    public static final Creator<FileDescData> CREATOR = new Creator<FileDescData>() {
        public FileDescData createFromParcel(
            final Parcel in)
        {
            return new FileDescData(
                in);
        }

        public FileDescData[] newArray(
            final int size)
        {
            return new FileDescData[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

	public static byte setType(
		final FileDescData instance,
		final byte value)
	{
		return instance.type = value;
	}

	/**
	 * This is a static helper rather than an instance method, so the instance must be passed in; a
	 * null instance makes the assignment throw NullPointerException.
	 */
	public static String setExtension(
		final FileDescData instance,
		final String value)
	{
		return instance.extension = value;
	}

    @Override
    public void writeToParcel(
        final Parcel dest,
        final int flags)
    {
        dest.writeByte(
            this.type);
        dest.writeString(
            this.extension);
    }

	public static final class Builder extends Object  {

		public FileDescData data;

		public Builder() {
			super();
			this.data = new FileDescData();
		}
	}
}
