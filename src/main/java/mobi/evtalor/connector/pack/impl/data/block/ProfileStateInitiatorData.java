/*
 * Records a ban state together with the id of whoever set it: a long initiatorId, a nullable
 * banned flag and a comment, all private. writeTo sends them to a Netty ByteBuf in that order, as
 * an eight-byte long, a boolean object and a string, and readFrom reads the same order back.
 * writeToParcel and the Parcel constructor behind CREATOR use the same order, with the flag as one
 * byte. There are no setters, so the fields are filled only by readFrom or by the Parcel
 * constructor.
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
public class ProfileStateInitiatorData
    implements Parcelable, Readable, Writable
{
    private long initiatorId;
    private Boolean banned;
    private String comment;

    public ProfileStateInitiatorData()
    {
        super();
    }

    @Override
    public final void writeTo(
        final ByteBuf s)
    {
        s.writeLong(
            this.initiatorId);
        PackWriter.writeBooleanObject(
            this.banned, s);
        PackWriter.writeString(
            this.comment, s);
    }

    @Override
    public final void readFrom(
        final ByteBuf s)
    {
        this.initiatorId = PackReader
            .readLong(s);
        this.banned = PackReader
            .readBooleanObject(
                s);
        this.comment = PackReader
            .readString(s);
    }

    @Override
    public final int getSize() {
        // Eight bytes for writeLong, one for the flag, plus the PackWriter.stringSize of the
        // comment.
        return 8 + 1 +
            PackWriter.stringSize(this.comment);
    }

    @Override
    public String toString() {
        return "ProfileStateInitiatorData{" +
            "initiatorId=" +
            this.initiatorId +
            ", banned=" +
            this.banned +
            ", comment='" +
            this.comment +
            '\'' +
            '}';
    }

    private ProfileStateInitiatorData(
        final Parcel in)
    {
        super();
        this.initiatorId = in
            .readLong();
        // Any byte other than 1 gives false, so a null banned flag does not survive a Parcel round
        // trip and comes back as false.
        this.banned = in.readByte() == 1;
        this.comment = in.readString();
    }

    public static final Creator<ProfileStateInitiatorData> CREATOR = new Creator<ProfileStateInitiatorData>() {
        public ProfileStateInitiatorData createFromParcel(
            final Parcel in)
        {
            return new ProfileStateInitiatorData(
                in);
        }

        public ProfileStateInitiatorData[] newArray(
            final int size)
        {
            return new ProfileStateInitiatorData[size];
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
        dest.writeLong(
            this.initiatorId);
        // Null and false both write 0; only a non-null true writes 1.
        dest.writeByte(
            (byte) (this.banned == null || !this.banned ? 0
                : 1));
        dest.writeString(
            this.comment);
    }
}
