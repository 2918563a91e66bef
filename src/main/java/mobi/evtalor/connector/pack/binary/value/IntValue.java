/*
 * Wraps one int. It is written to a Netty ByteBuf as 4 big-endian bytes and read back through
 * PackReader, and getSize reports those 4 bytes. The Parcel form stores the int directly.
 */
package mobi.evtalor.connector.pack.binary.value;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.PackReader;
import unnamed.Readable;
import unnamed.Writable;

public class IntValue implements Parcelable, Readable, Writable {

    private int value;

    public IntValue() {
    }

    private IntValue(Parcel in) {
        this();

        value = in.readInt();
    }

    @Override
    public final void writeTo(ByteBuf s) {
        s.writeInt(value);
    }

    @Override
    public final void readFrom(ByteBuf s) {
        // Stream reads go through PackReader, while writeTo calls the buffer's writeInt directly.
        value = PackReader.readInt(s);
    }

    @Override
    public final int getSize() {
        return 4;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IntValue> CREATOR = new Creator<IntValue>() {
        @Override
        public IntValue createFromParcel(Parcel in) {
            return new IntValue(in);
        }

        @Override
        public IntValue[] newArray(int size) {
            return new IntValue[size];
        }
    };

    @Override
    public String toString() {
        return "IntValue{" +
                "value=" + value +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value);
    }
}
