/*
 * Carries one avatar status value. It crosses the network as a single byte through writeTo and
 * readFrom, and passes between Android components as a full int through the Parcel constructor and
 * writeToParcel.
 */
package mobi.evtalor.connector.pack.impl.notification;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.Readable;
import unnamed.PackReader;
import unnamed.Writable;

public class UserAvatarStatusResp implements Parcelable, Readable, Writable {

    /**
     * The wire form keeps only the low 8 bits of this int, while the Parcel form keeps all 32.
     */
    public int avatarStatus;

    public UserAvatarStatusResp() {
    }

    private UserAvatarStatusResp(Parcel in) {
        this.avatarStatus = in.readInt();
    }

    public static final Parcelable.Creator<UserAvatarStatusResp> CREATOR = new Parcelable.Creator<UserAvatarStatusResp>() {
        @Override
        public UserAvatarStatusResp createFromParcel(Parcel in) {
            return new UserAvatarStatusResp(in);
        }

        @Override
        public UserAvatarStatusResp[] newArray(int size) {
            return new UserAvatarStatusResp[size];
        }
    };

    /**
     * ByteBuf.writeByte writes only the low-order byte, so a status of 300 goes out as 44.
     */
    @Override
    public final void writeTo(ByteBuf binaryStream) {
        binaryStream.writeByte(avatarStatus);
    }

    @Override
    public final void readFrom(ByteBuf binaryStream) {
        this.avatarStatus = PackReader.readByte(binaryStream);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One byte, matching the single writeByte in writeTo.
     */
    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public String toString() {
        return ("UserAvatarStatusResp{")
                + ", avatarStatus=" + avatarStatus
                + "}";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(avatarStatus);
    }

}
