/*
 * Wraps a single byte. It is written directly to a Netty ByteBuf, read back through PackReader,
 * and stored as the same byte in a Parcel. getSize reports the one byte written.
 */
package mobi.evtalor.connector.pack.binary.value;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.PackReader;
import unnamed.Readable;
import unnamed.Writable;

public class ByteValue implements Parcelable, Readable, Writable {

    private byte value;

    public ByteValue() {
    }

    private ByteValue(Parcel in) {
        this();

        // Reads back the single byte that writeToParcel stored.
        value = in.readByte();
    }

    @Override
    public final void writeTo(ByteBuf s) {
        s.writeByte(value);
    }

    @Override
    public final void readFrom(ByteBuf s) {
        // Stream reads go through PackReader, while writeTo calls the buffer directly.
        value = PackReader.readByte(s);
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ByteValue> CREATOR = new Creator<ByteValue>() {
        @Override
        public ByteValue createFromParcel(Parcel in) {
            return new ByteValue(in);
        }

        @Override
        public ByteValue[] newArray(int size) {
            return new ByteValue[size];
        }
    };

    @Override
    public String toString() {
        return "ByteValue{" +
                "value=" + value +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(value);
    }
}
