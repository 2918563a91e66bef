/*
 * Holds a nullable banned flag and a private comment string, serialised flag first: to a Netty
 * ByteBuf through PackWriter.writeBooleanObject and writeString, and to an Android Parcel as one
 * byte plus a string. getSize counts one byte for the flag plus the PackWriter.stringSize of the
 * comment. comment has no setter or getter in this class, so it is filled only by readFrom or by
 * the Parcel constructor.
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
public class ProfileStateData
    implements Parcelable, Readable, Writable
{
    public Boolean banned;
    private String comment;

    public ProfileStateData()
    {
        super();
    }

    @Override
    public final void writeTo(
        final ByteBuf s)
    {
        PackWriter.writeBooleanObject(
            this.banned, s);
        PackWriter.writeString(
            this.comment, s);
    }

    @Override
    public final void readFrom(
        final ByteBuf s)
    {
        this.banned = PackReader
            .readBooleanObject(
                s);
        this.comment = PackReader
            .readString(s);
    }

    @Override
    public final int getSize() {
        return 1 +
            PackWriter.stringSize(this.comment);
    }

    @Override
    public String toString() {
        return "ProfileStateData{" +
            "banned=" +
            this.banned +
            ", comment='" +
            this.comment + '\'' +
            '}';
    }

    private ProfileStateData(
        final Parcel in)
    {
        super();
        // Only a byte of exactly 1 gives true, so a flag that was null before writeToParcel comes
        // back as false.
        this.banned = in.readByte() == 1;
        this.comment = in.readString();
    }

    public static final Creator<ProfileStateData> CREATOR = new Creator<ProfileStateData>() {
        public ProfileStateData createFromParcel(
            final Parcel in)
        {
            return new ProfileStateData(in);
        }

        public ProfileStateData[] newArray(
            final int size)
        {
            return new ProfileStateData[size];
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
        // Writes 1 only for a non-null true; null and false both give 0.
        dest.writeByte(
            (byte) (this.banned == null || !this.banned ? 0
                : 1));
        dest.writeString(
            this.comment);
    }
}
