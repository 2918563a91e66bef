/*
 * Wraps one double, written as 8 bytes to a Netty ByteBuf and as a double to a Parcel; getSize
 * reports those 8 bytes. A short buffer reads as 0 instead of failing.
 */
package mobi.evtalor.connector.pack.binary.value;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.Readable;
import unnamed.Writable;

public class DoubleValue implements Parcelable, Readable, Writable {

    private double value;

    public DoubleValue() {
    }

    private DoubleValue(Parcel in) {
        this();

        value = in.readDouble();
    }

    @Override
    public final void writeTo(ByteBuf s) {
        s.writeDouble(value);
    }

    @Override
    public final void readFrom(ByteBuf s) {
        // With fewer than 8 bytes left, the value becomes 0 and nothing is consumed. For
        // readerIndex 4 and writerIndex 10, 4 + 8 = 12 > 10, so 0 is stored and readerIndex stays
        // 4.
        value = s.readerIndex() + 8 > s.writerIndex() ? 0 : s.readDouble();
    }

    @Override
    public final int getSize() {
        return 8;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DoubleValue> CREATOR = new Creator<DoubleValue>() {
        @Override
        public DoubleValue createFromParcel(Parcel in) {
            return new DoubleValue(in);
        }

        @Override
        public DoubleValue[] newArray(int size) {
            return new DoubleValue[size];
        }
    };

    @Override
    public String toString() {
        return "DoubleValue{" +
                "value=" + value +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(value);
    }
}
