/*
 * Carries two user ids, from and to, as two longs in both the ByteBuf and Parcel forms. Its wire
 * size is fixed at 16 bytes.
 */
package mobi.evtalor.connector.pack.impl.resp;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.PackReader;
import unnamed.Readable;
import unnamed.Writable;

public class TextInputResp implements Parcelable, Readable, Writable {
    public static final Creator<TextInputResp> CREATOR = new Creator<TextInputResp> () {
        @Override
        public TextInputResp createFromParcel(Parcel source) {
            return new TextInputResp(source);
        }

        @Override
        public TextInputResp[] newArray(int size) {
            return new TextInputResp[size];
        }
    };

    public long fromUserId;
    private long toUserId;

    @Override
    public final void writeTo(ByteBuf stream) {
        // The from id must stay first to match readFrom and both Parcel methods.
        stream.writeLong(fromUserId);
        stream.writeLong(toUserId);
    }

    @Override
    public final void readFrom(ByteBuf stream) {
        fromUserId = PackReader.readLong(stream);
        toUserId = PackReader.readLong(stream);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final int getSize() {
        // Always 16 bytes: two 8-byte longs and nothing of variable length.
        int size = 0;

        size += 8; // long: fromUserId
        size += 8; // long: toUserId

        return size;
    }

    @Override
    public String toString() {
        return "TextInputResp{" +
                "fromUserId=" + fromUserId +
                ", toUserId=" + toUserId +
                '}';
    }

    public TextInputResp() {
    }

    private TextInputResp(Parcel source) {
        // The reads follow the order of writeToParcel: from id first, then to id.
        fromUserId = source.readLong();
        toUserId = source.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fromUserId);
        dest.writeLong(toUserId);
    }
}
