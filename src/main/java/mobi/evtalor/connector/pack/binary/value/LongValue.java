/*
 * Wraps one long. It is written to a Netty ByteBuf as 8 big-endian bytes and read back through
 * PackReader, and getSize reports those 8 bytes. The Parcel form stores the long directly.
 */
package mobi.evtalor.connector.pack.binary.value;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.PackReader;
import unnamed.Readable;
import unnamed.Writable;

public class LongValue implements Parcelable, Readable, Writable {

    private long value;

    public LongValue() {
    }

    private LongValue(Parcel in) {
        this();

        value = in.readLong();
    }

    @Override
    public final void writeTo(ByteBuf s) {
        s.writeLong(value);
    }

    @Override
    public final void readFrom(ByteBuf s) {
        // Stream reads go through PackReader, while writeTo calls the buffer's writeLong directly.
        value = PackReader.readLong(s);
    }

    @Override
    public final int getSize() {
        return 8;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LongValue> CREATOR = new Creator<LongValue>() {
        @Override
        public LongValue createFromParcel(Parcel in) {
            return new LongValue(in);
        }

        @Override
        public LongValue[] newArray(int size) {
            return new LongValue[size];
        }
    };

    @Override
    public String toString() {
        return "LongValue{" +
                "value=" + value +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(value);
    }


}
