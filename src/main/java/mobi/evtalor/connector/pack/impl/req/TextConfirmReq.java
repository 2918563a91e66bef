/*
 * Carries a textId from one user id to another and converts it to and from a Netty ByteBuf and an
 * Android Parcel. Both forms use the field order fromUserId, toUserId, textId. The reading side
 * must consume fields in exactly that order. getSize has to report the same byte count that
 * writeTo emits.
 */
package mobi.evtalor.connector.pack.impl.req;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.PackReader;
import unnamed.PackWriter;
import unnamed.PairRequest;

public class TextConfirmReq extends PairRequest implements android.os.Parcelable
{

    // Fields

    public String textId;

    // Constructors

    public TextConfirmReq() {
        // do nothing
    }

    /**
     * The two user ids are handled by PairRequest. The no-argument constructor leaves every field
     * unset so that readFrom or a caller can fill them.
     */
    public TextConfirmReq(long fromUserId, long toUserId, String textId) {
        super(fromUserId, toUserId);
        this.textId = textId;
    }

    // Public methods

    @Override
    public final void writeTo(final ByteBuf stream) {
        stream.writeLong(fromUserId);
        stream.writeLong(toUserId);
        PackWriter.writeString(textId, stream);
    }

    @Override
    public final void readFrom(final ByteBuf stream) {
        fromUserId = PackReader.readLong(stream);
        toUserId = PackReader.readLong(stream);
        textId = PackReader.readString(stream);
    }

    @Override
    public final int getSize() {
        // 16 counts the two 8-byte longs, and stringSize(textId) adds whatever writeString emits.
        // Any field added to writeTo must also be counted here.
        int size = 16;
        size += PackWriter.stringSize(textId);
        return size;
    }

    @Override
    public String toString() {
        return "TextConfirmReq{" +
                "fromUserId=" + fromUserId +
                ", toUserId=" + toUserId +
                ", textId='" + textId + '\'' +
                '}';
    }

    // Parcelable

    private TextConfirmReq(Parcel parcel) {
        fromUserId = parcel.readLong();
        toUserId = parcel.readLong();
        textId = parcel.readString();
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
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel through the private constructor.
     * newArray returns a typed TextReq-free TextConfirmReq array.
     */
    public static final Parcelable.Creator<TextConfirmReq> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new TextConfirmReq(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new TextConfirmReq[size];
        }
    };
}
