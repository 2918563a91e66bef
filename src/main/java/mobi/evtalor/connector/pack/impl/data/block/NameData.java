/*
 * Holds a name and a topics string and serialises them in that order, to a Netty ByteBuf with
 * PackWriter.writeString and to an Android Parcel with writeString. They are rebuilt with
 * PackReader.readString, or with the private Parcel constructor that CREATOR calls. getSize adds
 * the PackWriter.stringSize of both strings, so it follows whatever writeTo emits. Static setName
 * and setTopics assign a field on the given instance and return the stored value, and Builder just
 * wraps a new empty instance in its public data field.
 */
package mobi.evtalor.connector.pack.impl.data.block;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.Readable;
import unnamed.PackReader;
import unnamed.Writable;
import unnamed.PackWriter;

@SuppressWarnings(
    "UnusedDeclaration")
public class NameData
    implements Parcelable,
               Readable,
               Writable {

    public String name;
    public String topics;

    public NameData()
    {
        super();
    }

    @Override
    public final void writeTo(
        final ByteBuf s)
    {
        // name must go first because readFrom reads name before topics; changing the order on only
        // one side would swap the two values.
        PackWriter.writeString(
            this.name,
            s);
        PackWriter.writeString(
            this.topics,
            s);
    }

    @Override
    public final void readFrom(
        final ByteBuf s)
    {
        this.name = PackReader.readString(
            s);
        this.topics = PackReader.readString(
            s);
    }

    @Override
    public final int getSize()
    {
        return PackWriter.stringSize(
            this.name) +
            PackWriter.stringSize(
                this.topics);
    }

    @Override
    public String toString()
    {
        return "NameData{" +
            "name='" +
            this.name + '\'' +
            ", topics='" +
            this.topics + '\'' +
            '}';
    }

    private NameData(
        final Parcel in)
    {
        super();
        // Mirrors the order used in writeToParcel.
        this.name = in.readString();
        this.topics = in.readString();
    }

    public static final Creator<NameData> CREATOR = new Creator<NameData>() {
        public NameData createFromParcel(
            final Parcel in)
        {
            return new NameData(
                in);
        }

        public NameData[] newArray(
            final int size)
        {
            return new NameData[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static String setName(
        final NameData instance,
        final String value)
    {
        return instance.name = value;
    }

    public static String setTopics(
        final NameData instance,
        final String value)
    {
        return instance.topics = value;
    }

    @Override
    public void writeToParcel(
        final Parcel dest,
        final int flags)
    {
        dest.writeString(
            this.name);
        dest.writeString(
            this.topics);
    }

    /**
     * Builder has no setters, so callers fill data directly or through the static setters.
     */
    public static final class Builder extends Object
    {
        public NameData data;

        public Builder()
        {
            super();
            this.data = new NameData();
        }
    }
}
