/*
 * Carries one online count, sent on the wire with ByteBuf.writeInt and passed through a Parcel as
 * an int. Unlike the status notices, writeTo drops no bits of the value.
 */
package mobi.evtalor.connector.pack.impl.notification;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.Readable;
import unnamed.PackReader;
import unnamed.Writable;

public class UsersOnlineResp implements Parcelable, Readable, Writable {

    /**
     * Written with writeInt as four bytes, matching getSize, and read back with
     * PackReader.readInt.
     */
    public int online;

    public UsersOnlineResp() {
    }

    private UsersOnlineResp(Parcel in) {
        this.online = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild the object from a Parcel through the
     * private constructor.
     */
    public static final Parcelable.Creator<UsersOnlineResp> CREATOR = new Parcelable.Creator<UsersOnlineResp>() {
        @Override
        public UsersOnlineResp createFromParcel(Parcel in) {
            return new UsersOnlineResp(in);
        }

        @Override
        public UsersOnlineResp[] newArray(int size) {
            return new UsersOnlineResp[size];
        }
    };

    @Override
    public final void writeTo(ByteBuf binaryStream) {
        binaryStream.writeInt(online);
    }

    @Override
    public final void readFrom(ByteBuf binaryStream) {
        this.online = PackReader.readInt(binaryStream);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Four bytes for the single int that writeTo writes.
     */
    @Override
    public final int getSize() {
        return 4;
    }

    @Override
    public String toString() {
        return ("UsersOnlineResp{")
                + "online=" + online
                + "}";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(online);
    }

}
