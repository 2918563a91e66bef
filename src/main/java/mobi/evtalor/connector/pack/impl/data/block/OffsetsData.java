/*
 * Holds a list of IntValue items and an int limit, both private, and serialises them limit first.
 * The ByteBuf form is a four-byte int followed by PackWriter.writeObject of the list, and the
 * Android Parcel form is an int followed by a typed list read back with IntValue.CREATOR. Both
 * constructors create the ListData, so offsets is non-null from the start and toString can read
 * offsets.items.size() on a fresh instance.
 */
package mobi.evtalor.connector.pack.impl.data.block;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import mobi.evtalor.connector.pack.binary.value.IntValue;

import unnamed.Readable;
import unnamed.PackReader;
import unnamed.Writable;
import unnamed.PackWriter;
import unnamed.ListData;

@SuppressWarnings("UnusedDeclaration")
public class OffsetsData
    implements Parcelable, Readable, Writable
{
    private ListData<IntValue> offsets;
    private int limit;

    public OffsetsData()
    {
        super();
        this.offsets = new ListData<IntValue>(
            IntValue.class);
    }

    @Override
    public final void writeTo(
        final ByteBuf s)
    {
        s.writeInt(this.limit);
        PackWriter.writeObject(
            this.offsets,
            s);
    }

    @Override
    public final void readFrom(
        final ByteBuf s)
    {
        this.limit = PackReader
            .readInt(s);
        // A fresh ListData is passed in to receive the items, and the field takes whatever
        // readObject returns.
        this.offsets = PackReader.readObject(
            s,
            new ListData<IntValue>(
                IntValue.class));
    }

    @Override
    public final int getSize() {
        return 4 + 4 +
            PackWriter.objectSize(this.offsets);
    }

    @Override
    public String toString() {
        return "OffsetsData{" +
            "limit=" +
            this.limit +
            ", offsets.size=" +
            this.offsets.items.size() +
            '}';
    }

    private OffsetsData(final Parcel in) {
        super();
        this.limit = in.readInt();
        this.offsets = new ListData<IntValue>(
            IntValue.class);
        // readTypedList fills offsets.items from the Parcel using IntValue.CREATOR, matching the
        // writeTypedList call in writeToParcel.
        in.readTypedList(
            this.offsets.items,
            IntValue.CREATOR);
    }

    public static final Creator<OffsetsData> CREATOR = new Creator<OffsetsData>() {
        public OffsetsData createFromParcel(
            final Parcel in)
        {
            return new OffsetsData(
                in);
        }

        public OffsetsData[] newArray(
            final int size)
        {
            return new OffsetsData[size];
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
        dest.writeInt(this.limit);
        dest.writeTypedList(
            this.offsets.items);
    }
}
