/*
 * Holds a page request's limit and offset and moves them between a Netty ByteBuf and an Android
 * Parcel. Both forms store limit first and offset second as ints, and the stream form is the 8
 * bytes that getSize reports. Builder fills one instance in place and exposes it through its
 * public data field.
 */
package mobi.evtalor.connector.pack.binary.data;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.PackReader;
import unnamed.Readable;
import unnamed.Writable;

public class LimitData implements Parcelable, Readable, Writable {

    private int limit;
    private int offset;

    public LimitData() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; swapping the two reads would swap
     * limit and offset.
     */
    private LimitData(Parcel in) {
        this();

        limit = in.readInt();
        offset = in.readInt();
    }

    @Override
    public final void writeTo(ByteBuf s) {
        s.writeInt(limit);
        s.writeInt(offset);
    }

    @Override
    public final void readFrom(ByteBuf s) {
        limit = PackReader.readInt(s);
        offset = PackReader.readInt(s);
    }

    @Override
    public final int getSize() {
        return 8;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LimitData> CREATOR = new Creator<LimitData>() {
        @Override
        public LimitData createFromParcel(Parcel in) {
            return new LimitData(in);
        }

        @Override
        public LimitData[] newArray(int size) {
            return new LimitData[size];
        }
    };

    @Override
    public String toString() {
        return "LimitData{" +
                "limit=" + limit +
                ", offset=" + offset +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(limit);
        dest.writeInt(offset);
    }

    /**
     * Each setter writes straight into the same LimitData and returns the builder. Callers take
     * the result from data, and any later setter call still changes that same object.
     */
    public static final class Builder {


        public LimitData data;

        public Builder() {
            data = new LimitData();
        }

        public final Builder limit(int limit) {
            data.limit = limit;
            return this;
        }

        public final Builder offset(int offset) {
            data.offset = offset;
            return this;
        }
    }

}
