/*
 * Carries a single integer tag, written to the netty wire as one byte and to a parcel as a full
 * int. The two channels therefore differ: a parcel keeps the whole value, while the wire keeps
 * only its low 8 bits.
 */
package mobi.evtalor.connector.pack.impl.data.block;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.PackReader;
import unnamed.Readable;
import unnamed.Writable;

public class TagData implements Parcelable, Readable, Writable {

    public int tag;

    public TagData() {

    }

    private TagData(Parcel in) {
        tag = in.readInt();
    }

    @Override
    public void writeTo(ByteBuf stream) {
        // ByteBuf.writeByte keeps only the low 8 bits, so a tag of 300 goes out as 44. Values that
        // do not fit in one byte do not survive the wire unchanged.
        stream.writeByte(tag);
    }

    @Override
    public void readFrom(ByteBuf source) {
        tag = PackReader.readByte(source);
    }

    public static final Creator<TagData> CREATOR = new Creator<TagData>() {
        @Override
        public TagData createFromParcel(Parcel in) {
            return new TagData(in);
        }

        @Override
        public TagData[] newArray(int size) {
            return new TagData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getSize() {
        // Matches the single byte that writeTo emits.
        return 1;
    }

    @Override
    public String toString() {
        return "TagData{" +
                "tag=" + tag +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tag);
    }

    public static final class Builder {
        public TagData tagData;

        public Builder() {
            tagData = new TagData();
        }

        public Builder setTag(int tag) {
            this.tagData.tag = tag;
            return this;
        }
    }
}
