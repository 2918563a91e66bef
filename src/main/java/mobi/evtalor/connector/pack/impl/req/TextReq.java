/*
 * Carries a textId and its text from one user id to another, in both Netty ByteBuf and Android
 * Parcel form. Both forms use the order fromUserId, toUserId, textId, text. A reader that consumes
 * them in any other order shifts every later field. getSize predicts the ByteBuf length that
 * writeTo produces. GetBuffMessagesResp uses this class as the element type of its list.
 */
package mobi.evtalor.connector.pack.impl.req;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.PackReader;
import unnamed.PackWriter;
import unnamed.PairRequest;

public class TextReq extends PairRequest implements android.os.Parcelable
{

    // Fields

    public String textId;

    public String text;

    // Constructors

    public TextReq() {
        // do nothing
    }

    public TextReq(long fromUserId, long toUserId, String textId, String text) {
        super(fromUserId, toUserId);
        this.textId = textId;
        this.text = text;
    }

    // Public methods

    @Override
    public final void writeTo(final ByteBuf stream) {
        stream.writeLong(fromUserId);
        stream.writeLong(toUserId);
        PackWriter.writeString(textId, stream);
        PackWriter.writeString(text, stream);
    }

    @Override
    public final void readFrom(final ByteBuf stream) {
        fromUserId = PackReader.readLong(stream);
        toUserId = PackReader.readLong(stream);
        textId = PackReader.readString(stream);
        text = PackReader.readString(stream);
    }

    @Override
    public final int getSize() {
        // 16 covers fromUserId and toUserId at 8 bytes each, and each string adds its own
        // stringSize. The total is therefore 16 + stringSize(textId) + stringSize(text).
        int size = 16;
        size += PackWriter.stringSize(textId);
        size += PackWriter.stringSize(text);
        return size;
    }

    @Override
    public String toString() {
        return "TextReq{" +
                "fromUserId=" + fromUserId +
                ", toUserId=" + toUserId +
                ", textId='" + textId + '\'' +
                ", text='" + text + '\'' +
                '}';
    }

    // Parcelable

    private TextReq(Parcel parcel) {
        // Reads in the order writeToParcel writes: two longs, then textId and text. A Parcel holds
        // positions, not field names.
        fromUserId = parcel.readLong();
        toUserId = parcel.readLong();
        textId = parcel.readString();
        text = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fromUserId);
        dest.writeLong(toUserId);
        dest.writeString(textId);
        dest.writeString(text);
    }

    /**
     * When GetBuffMessagesResp reads its typed list from a Parcel, createFromParcel is called once
     * for each entry.
     */
    public static final Parcelable.Creator<TextReq> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new TextReq(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new TextReq[size];
        }
    };
}
