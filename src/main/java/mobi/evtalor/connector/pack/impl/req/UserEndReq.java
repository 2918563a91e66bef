/*
 * Packs a request whose only payload is the sender id fromUserId, taken from BaseRequest. The
 * ByteBuf form is that single 8-byte long, and the Parcel form is that single long.
 */
package mobi.evtalor.connector.pack.impl.req;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.BaseRequest;
import unnamed.PackReader;

public class UserEndReq extends BaseRequest implements android.os.Parcelable
{

    // Constructors

    public UserEndReq(long fromUserId) {
        // There is no no-argument constructor, so readFrom needs an instance already built with
        // some id. The id that readFrom reads replaces that value.
        super(fromUserId);
    }

    // Public methods

    @Override
    public final void writeTo(final ByteBuf stream) {
        stream.writeLong(fromUserId);
    }

    @Override
    public final void readFrom(final ByteBuf stream) {
        fromUserId = PackReader.readLong(stream);
    }

    @Override
    public final int getSize() {
        // 8 is the one long that writeTo emits, and no field has variable length.
        int size = 8;
        return size;
    }

    @Override
    public String toString() {
        return "UserEndReq{" +
                "fromUserId=" + fromUserId +
                '}';
    }

    // Parcelable

    private UserEndReq(Parcel parcel) {
        fromUserId = parcel.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fromUserId);
    }

    public static final Parcelable.Creator<UserEndReq> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new UserEndReq(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new UserEndReq[size];
        }
    };
}
