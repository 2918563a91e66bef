/*
 * Packs two account flags and two small status codes into a fixed-size block. writeTo and readFrom
 * must walk the fields in the same order: banned, removed, versionStatus, avatarStatus. The parcel
 * constructor must mirror writeToParcel in the same way. The two status codes go out as single
 * bytes on the wire but as full ints in a parcel.
 */
package mobi.evtalor.connector.pack.impl.data.block;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.PackReader;
import unnamed.PackWriter;
import unnamed.Readable;
import unnamed.Writable;

public class UserStateData implements Parcelable, Readable, Writable {

    public boolean banned;
    public boolean removed;
    public int versionStatus;
    public int avatarStatus;

    public UserStateData() {

    }

    private UserStateData(Parcel in) {
        // Booleans travel in the parcel as int 1 or 0, and any value other than 1 reads back as
        // false.
        banned = in.readInt() == 1;
        removed = in.readInt() == 1;
        versionStatus = in.readInt();
        avatarStatus = in.readInt();
    }

    @Override
    public void writeTo(ByteBuf stream) {
        PackWriter.writeBoolean(banned, stream);
        PackWriter.writeBoolean(removed, stream);
        // Only the low 8 bits of each status code reach the wire. For example, a versionStatus of
        // 257 is sent as 1.
        stream.writeByte(versionStatus);
        stream.writeByte(avatarStatus);

    }

    @Override
    public void readFrom(ByteBuf source) {
        banned = PackReader.readBoolean(source);
        removed = PackReader.readBoolean(source);
        versionStatus = PackReader.readByte(source);
        avatarStatus = PackReader.readByte(source);
    }

    public static final Creator<UserStateData> CREATOR = new Creator<UserStateData>() {
        @Override
        public UserStateData createFromParcel(Parcel in) {
            return new UserStateData(in);
        }

        @Override
        public UserStateData[] newArray(int size) {
            return new UserStateData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getSize() {
        // A fixed count for the four fields that writeTo emits. Keep it in step if a field is
        // added or widened.
        return 4;
    }

    @Override
    public String toString() {
        return "UserStateData{" +
                "banned=" + banned +
                ", removed=" + removed +
                ", versionStatus=" + versionStatus +
                ", avatarStatus=" + avatarStatus +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(banned ? 1 : 0);
        dest.writeInt(removed ? 1 : 0);
        dest.writeInt(versionStatus);
        dest.writeInt(avatarStatus);
    }
}
