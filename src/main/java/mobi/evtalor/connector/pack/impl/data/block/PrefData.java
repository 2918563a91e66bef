/*
 * Holds search preferences: a gender string, an age range given as a start and an end, and a
 * private language string. writeTo sends them to a Netty ByteBuf as string, byte, byte, string,
 * and readFrom reads that same sequence back; the Parcel form keeps the order but stores each age
 * as a full int. The constructor sets both ages to -1. Builder offers chained setters for gender
 * and the ages, while lang can only be set through the static setLang. getSize adds one byte per
 * age to the two string sizes.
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
public class PrefData
    implements Parcelable, Readable, Writable
{
    public String gender;
    public int ageStart;
    public int ageEnd;
    private String lang;

    public PrefData()
    {
        super();
        this.ageStart = -1;
        this.ageEnd = -1;
    }

    @Override
    public final void writeTo(
        final ByteBuf s)
    {
        PackWriter.writeString(
            this.gender, s);
        // writeByte keeps the low 8 bits, so the default -1 goes out as 0xFF and an age of 300
        // would go out as 44.
        s.writeByte(this.ageStart);
        s.writeByte(this.ageEnd);
        PackWriter.writeString(
            this.lang, s);
    }

    @Override
    public final void readFrom(
        final ByteBuf s)
    {
        this.gender = PackReader
            .readString(s);
        this.ageStart = PackReader
            .readByte(s);
        this.ageEnd = PackReader
            .readByte(s);
        this.lang = PackReader
            .readString(s);
    }

    @Override
    public final int getSize() {
        return PackWriter.stringSize(this.gender) + 1 + 1 +
            PackWriter.stringSize(this.lang);
    }

    @Override
    public String toString() {
        return "PrefData{" +
            "gender='" +
            this.gender + '\'' +
            ", ageStart=" +
            this.ageStart +
            ", ageEnd=" +
            this.ageEnd +
            ", lang='" + this.lang + '\'' +
            '}';
    }

    private PrefData(final Parcel in) {
        super();
        this.gender = in.readString();
        this.ageStart = in.readInt();
        this.ageEnd = in.readInt();
        this.lang = in.readString();
    }

    public static final Creator<PrefData> CREATOR = new Creator<PrefData>() {
        public PrefData createFromParcel(
            final Parcel in)
        {
            return new PrefData(
                in);
        }

        public PrefData[] newArray(
            final int size)
        {
            return new PrefData[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Assigns lang on the given instance and returns the stored value; Builder has no setter for
     * lang.
     */
    public static String setLang(
        final PrefData instance,
        final String value)
    {
        return instance.lang = value;
    }

	public static final class Builder extends Object  {

		public PrefData data;

		public Builder() {
			super();
			this.data = new PrefData();
		}

        public final Builder setGender(final String value) {
            this.data.gender = value;
            return this;
        }

        /**
         * The Integer argument is unboxed on assignment, so passing null throws
         * NullPointerException; each Builder setter returns this so calls can be chained.
         */
        public final Builder setAgeStart(final Integer value) {
			this.data.ageStart = value;
			return this;
        }

        public final Builder setAgeEnd(final Integer value) {
			this.data.ageEnd = value;
            return this;
        }
	}

    @Override
    public void writeToParcel(
        final Parcel dest,
        final int flags)
    {
        dest.writeString(
            this.gender);
        dest.writeInt(
            this.ageStart);
        dest.writeInt(
            this.ageEnd);
        dest.writeString(
            this.lang);
    }
}
