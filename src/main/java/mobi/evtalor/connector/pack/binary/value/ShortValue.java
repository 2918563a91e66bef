/*
 * Wraps one short. It is written to a Netty ByteBuf as 2 bytes, read through PackReader, and
 * getSize reports 2. In a Parcel it is widened to an int and cast back on read.
 */
package mobi.evtalor.connector.pack.binary.value;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.PackReader;
import unnamed.Readable;
import unnamed.Writable;

public class ShortValue implements Parcelable, Readable, Writable {

    private short value;

    public ShortValue() {
    }

    private ShortValue(Parcel in) {
        this();

        // The cast keeps the low 16 bits. Since writeToParcel widens with sign, a value of -2
        // comes back as -2.
        value = (short) in.readInt();
    }

    @Override
    public final void writeTo(ByteBuf s) {
        s.writeShort(value);
    }

    @Override
    public final void readFrom(ByteBuf s) {
        // Stream reads go through PackReader, while writeTo calls the buffer's writeShort
        // directly.
        value = PackReader.readShort(s);
    }

    @Override
    public final int getSize() {
        return 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShortValue> CREATOR = new Creator<ShortValue>() {
        @Override
        public ShortValue createFromParcel(Parcel in) {
            return new ShortValue(in);
        }

        @Override
        public ShortValue[] newArray(int size) {
            return new ShortValue[size];
        }
    };

    @Override
    public String toString() {
        return "ShortValue{" +
                "value=" + value +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value);
    }
}
