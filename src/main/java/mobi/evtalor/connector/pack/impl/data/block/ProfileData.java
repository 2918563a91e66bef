/*
 * Holds a gender string, an age and a language string, serialised in that order to a Netty ByteBuf
 * as string, one age byte, string, and to an Android Parcel as string, int, string. The
 * constructor starts age at -1, while both strings start as null. Static setAge, setGender and
 * setLang assign a field on the given instance and return the stored value, and Builder only wraps
 * a new instance in its public data field. getSize counts one byte for age plus the
 * PackWriter.stringSize of each string.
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
public class ProfileData
    implements Parcelable, Readable, Writable
{
    public String gender;
    public int age;
    public String lang;

    public ProfileData()
    {
        super();
        this.age = -1;
    }

    @Override
    public final void writeTo(
        final ByteBuf s)
    {
        PackWriter.writeString(
            this.gender, s);
        // Only the low 8 bits of age are written, so the default -1 becomes 0xFF and 256 becomes
        // 0; the Parcel form keeps all 32 bits.
        s.writeByte(this.age);
        PackWriter.writeString(
            this.lang, s);
    }

    @Override
    public final void readFrom(
        final ByteBuf s)
    {
        this.gender = PackReader
            .readString(s);
        // Must sit between the two string reads to match the order in writeTo.
        this.age = PackReader
            .readByte(s);
        this.lang = PackReader
            .readString(s);
    }

    @Override
    public final int getSize() {
        return PackWriter.stringSize(this.gender) + 1 +
            PackWriter.stringSize(this.lang);
    }

    @Override
    public String toString() {
        return "ProfileData{" +
            "gender='" +
            this.gender + '\'' +
            ", age=" +
            this.age + ", lang='" +
            this.lang + '\'' +
            '}';
    }

    private ProfileData(final Parcel in) {
        super();
        this.gender = in.readString();
        // readInt here matches writeInt in writeToParcel, not the single byte used on the wire.
        this.age = in.readInt();
        this.lang = in.readString();
    }

    public static final Creator<ProfileData> CREATOR = new Creator<ProfileData>() {
        public ProfileData createFromParcel(
            final Parcel in)
        {
            return new ProfileData(
                in);
        }

        public ProfileData[] newArray(
            final int size)
        {
            return new ProfileData[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static int setAge(
        final ProfileData instance,
        final int value)
    {
        return instance.age = value;
    }

    public static String setGender(
        final ProfileData instance,
        final String value)
    {
        return instance.gender = value;
    }

    public static String setLang(
        final ProfileData instance,
        final String value)
    {
        return instance.lang = value;
    }

    @Override
    public void writeToParcel(
        final Parcel dest,
        final int flags)
    {
        dest.writeString(
            this.gender);
        dest.writeInt(
            this.age);
        dest.writeString(
            this.lang);
    }


	public static final class Builder extends Object  {

		public ProfileData data;

		public Builder() {
			super();
			this.data = new ProfileData();
		}
	}
}
