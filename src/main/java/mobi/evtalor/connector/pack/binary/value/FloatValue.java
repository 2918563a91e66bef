package mobi.evtalor.connector.pack.binary.value;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.Readable;
import unnamed.Writable;

/**
 * Wraps one float, written as 4 bytes to a Netty ByteBuf and as a float to a Parcel; getSize
 * reports those 4 bytes. A short buffer reads as 0 instead of failing.
 */
public class FloatValue implements Parcelable, Readable, Writable {

    private float value;

    public FloatValue() {
    }

    private FloatValue(Parcel in) {
        this();

        value = in.readFloat();
    }

    @Override
    public final void writeTo(ByteBuf s) {
        s.writeFloat(value);
    }

    @Override
    public final void readFrom(ByteBuf s) {
        // With fewer than 4 bytes left, the value becomes 0 and nothing is consumed. For
        // readerIndex 8 and writerIndex 11, 8 + 4 = 12 > 11, so 0 is stored and readerIndex stays
        // 8.
        value = s.readerIndex() + 4 > s.writerIndex() ? 0 : s.readFloat();
    }

    @Override
    public final int getSize() {
        return 4;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FloatValue> CREATOR = new Creator<FloatValue>() {
        @Override
        public FloatValue createFromParcel(Parcel in) {
            return new FloatValue(in);
        }

        @Override
        public FloatValue[] newArray(int size) {
            return new FloatValue[size];
        }
    };

    @Override
    public String toString() {
        return "FloatValue{" +
                "value=" + value +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(value);
    }
}
