/*
 * Wraps one char. It is written to a Netty ByteBuf as two bytes and stored in a Parcel as an int,
 * which is cast back to char on read. getSize reports the two stream bytes.
 */
package mobi.evtalor.connector.pack.binary.value;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.Readable;
import unnamed.Writable;

public class CharValue implements Parcelable, Readable, Writable {

    private char value;

    public CharValue() {
    }

    private CharValue(Parcel in) {
        this();

        // The int from writeToParcel is cast back to char, which keeps its low 16 bits.
        value = (char) in.readInt();
    }

    @Override
    public final void writeTo(ByteBuf s) {
        s.writeChar(value);
    }

    @Override
    public final void readFrom(ByteBuf s) {
        // With fewer than two bytes between readerIndex and writerIndex, the value becomes 0 and
        // the buffer does not advance. For example, readerIndex 9 and writerIndex 10 give 9 + 2 >
        // 10, so 0 is stored.
        value = s.readerIndex() + 2 > s.writerIndex() ? 0 : s.readChar();
    }

    @Override
    public final int getSize() {
        return 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CharValue> CREATOR = new Creator<CharValue>() {
        @Override
        public CharValue createFromParcel(Parcel in) {
            return new CharValue(in);
        }

        @Override
        public CharValue[] newArray(int size) {
            return new CharValue[size];
        }
    };

    @Override
    public String toString() {
        return "CharValue{" +
                "value=" + value +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value);
    }
}
