/*
 * Carries two user ids and a string text id. On the wire the two 8-byte longs come first and the
 * string last, so only the string makes the length vary. The Parcel form copies the same three
 * fields in the same order.
 */
package mobi.evtalor.connector.pack.impl.resp;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.PackReader;
import unnamed.PackWriter;
import unnamed.Readable;
import unnamed.Writable;

public class TextResp implements Parcelable, Readable, Writable {
    public static final Creator<TextResp> CREATOR = new Creator<TextResp> () {
        @Override
        public TextResp createFromParcel(Parcel source) {
            return new TextResp(source);
        }

        @Override
        public TextResp[] newArray(int size) {
            return new TextResp[size];
        }
    };

    public long fromUserId;
    public long toUserId;
    public String textId;

    @Override
    public final void writeTo(ByteBuf stream) {
        stream.writeLong(fromUserId);
        stream.writeLong(toUserId);
        // The string is written last, so readFrom reads it last; putting a field after it means
        // changing readFrom and getSize too.
        PackWriter.writeString(textId, stream);
    }

    @Override
    public final void readFrom(ByteBuf stream) {
        fromUserId = PackReader.readLong(stream);
        toUserId = PackReader.readLong(stream);
        textId = PackReader.readString(stream);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final int getSize() {
        int size = 0;

        size += 8; // long: fromUserId
        size += 8; // long: toUserId
        // For example, 16 bytes for the ids plus stringSize(textId); a stringSize of 10 gives 26.
        size += PackWriter.stringSize(textId);

        return size;
    }

    @Override
    public String toString() {
        return "TextResp{" +
                "fromUserId=" + fromUserId +
                ", toUserId=" + toUserId +
                ", textId='" + textId + '\'' +
                '}';
    }

    public TextResp() {
    }

    private TextResp(Parcel source) {
        fromUserId = source.readLong();
        toUserId = source.readLong();
        // Parcel.readString returns null when null was written, so a null textId survives the
        // Parcel round trip.
        textId = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fromUserId);
        dest.writeLong(toUserId);
        dest.writeString(textId);
    }
}
