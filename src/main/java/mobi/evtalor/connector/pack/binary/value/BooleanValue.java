/*
 * Wraps one boolean for the binary stream through PackWriter and PackReader, and for Android
 * Parcels, where it is stored as a byte, 1 for true and 0 for false. getSize reports one byte for
 * the stream form.
 */
package mobi.evtalor.connector.pack.binary.value;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.PackReader;
import unnamed.PackWriter;
import unnamed.Readable;
import unnamed.Writable;

public class BooleanValue implements Parcelable, Readable, Writable {

    private boolean value;

    public BooleanValue() {
    }

    private BooleanValue(Parcel in) {
        this();

        // Only the byte 1 reads back as true; any other byte gives false.
        value = in.readByte() == 1;
    }

    @Override
    public final void writeTo(ByteBuf s) {
        PackWriter.writeBoolean(value, s);
    }

    @Override
    public final void readFrom(ByteBuf s) {
        value = PackReader.readBoolean(s);
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BooleanValue> CREATOR = new Creator<BooleanValue>() {
        @Override
        public BooleanValue createFromParcel(Parcel in) {
            return new BooleanValue(in);
        }

        @Override
        public BooleanValue[] newArray(int size) {
            return new BooleanValue[size];
        }
    };

    @Override
    public String toString() {
        return "BooleanValue{" +
                "value=" + value +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing 1 or 0 is what lets the Parcel constructor's test against 1 restore the value.
        dest.writeByte((byte) (value ? 1 : 0));
    }
}
