/*
 * Carries a profile reply between two user ids: three longs followed by five nested blocks for
 * name, profile, service, net status and purpose. writeTo and readFrom move it through a Netty
 * ByteBuf, and getSize predicts the length of that encoding. The private Parcel constructor and
 * writeToParcel copy the same fields so the object can be passed between Android components.
 * Neither format carries field names, so values are read back purely by position. The write, read,
 * size and parcel paths must therefore list the fields in one shared order.
 */
package mobi.evtalor.connector.pack.impl.resp;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import mobi.evtalor.connector.pack.impl.data.block.NameData;
import mobi.evtalor.connector.pack.impl.data.block.NetStatusData;
import mobi.evtalor.connector.pack.impl.data.block.ProfileData;
import mobi.evtalor.connector.pack.impl.data.block.PurposeData;
import mobi.evtalor.connector.pack.impl.data.block.ServiceData;

import unnamed.PackReader;
import unnamed.PackWriter;
import unnamed.Readable;
import unnamed.Writable;

public class GetProfileResp implements Parcelable, Readable, Writable {
    /**
     * Rebuilds instances through the private Parcel constructor; Android finds this field by its
     * name, so it must stay public, static and called CREATOR.
     */
    public static final Creator<GetProfileResp> CREATOR = new Creator<GetProfileResp> () {
        @Override
        public GetProfileResp createFromParcel(Parcel source) {
            return new GetProfileResp(source);
        }

        @Override
        public GetProfileResp[] newArray(int size) {
            return new GetProfileResp[size];
        }
    };

    private long fromUserId;
    private long toUserId;
    private long avatarId;
    public NameData nameData;
    public ProfileData profileData;
    private ServiceData serviceData;
    public NetStatusData netStatusData;
    public PurposeData purposeData;

    @Override
    public final void writeTo(ByteBuf stream) {
        // The three ids go out first as 8 big-endian bytes each through ByteBuf.writeLong, and
        // readFrom takes them back with PackReader.readLong in the same order.
        stream.writeLong(fromUserId);
        stream.writeLong(toUserId);
        stream.writeLong(avatarId);
        // The five blocks follow in a fixed order; moving one here means moving it in readFrom and
        // getSize as well.
        PackWriter.writeObject(nameData, stream);
        PackWriter.writeObject(profileData, stream);
        PackWriter.writeObject(serviceData, stream);
        PackWriter.writeObject(netStatusData, stream);
        PackWriter.writeObject(purposeData, stream);
    }

    @Override
    public final void readFrom(ByteBuf stream) {
        fromUserId = PackReader.readLong(stream);
        toUserId = PackReader.readLong(stream);
        avatarId = PackReader.readLong(stream);
        // A fresh empty instance is handed to readObject for each block, and the field takes
        // whatever that call returns.
        nameData = PackReader.readObject(stream, new NameData());
        profileData = PackReader.readObject(stream, new ProfileData());
        serviceData = PackReader.readObject(stream, new ServiceData());
        netStatusData = PackReader.readObject(stream, new NetStatusData());
        purposeData = PackReader.readObject(stream, new PurposeData());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final int getSize() {
        // Each block counts as 4 bytes plus its objectSize; for example, with every block at an
        // objectSize of 10 the total is 24 + 5 × 14 = 94.
        int size = 0;

        size += 8; // long: fromUserId
        size += 8; // long: toUserId
        size += 8; // long: avatarId
        size += 4 + PackWriter.objectSize(nameData);
        size += 4 + PackWriter.objectSize(profileData);
        size += 4 + PackWriter.objectSize(serviceData);
        size += 4 + PackWriter.objectSize(netStatusData);
        size += 4 + PackWriter.objectSize(purposeData);

        return size;
    }

    @Override
    public String toString() {
        return "GetProfileResp{" +
                "fromUserId=" + fromUserId +
                ", toUserId=" + toUserId +
                ", avatarId=" + avatarId +
                ", nameData=" + nameData +
                ", profileData=" + profileData +
                ", serviceData=" + serviceData +
                ", netStatusData=" + netStatusData +
                ", purposeData=" + purposeData +
                '}';
    }

    /**
     * Leaves every block null until readFrom or a caller fills it in.
     */
    public GetProfileResp() {
    }

    private GetProfileResp (Parcel source) {
        fromUserId = source.readLong();
        toUserId = source.readLong();
        avatarId = source.readLong();
        // Each nested Parcelable is read with its own class's loader, in the same order
        // writeToParcel writes them.
        nameData = source.readParcelable(NameData.class.getClassLoader());
        profileData = source.readParcelable(ProfileData.class.getClassLoader());
        serviceData = source.readParcelable(ServiceData.class.getClassLoader());
        netStatusData = source.readParcelable(NetStatusData.class.getClassLoader());
        purposeData = source.readParcelable(PurposeData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fromUserId);
        dest.writeLong(toUserId);
        dest.writeLong(avatarId);
        // The flags are passed on unchanged to each nested block.
        dest.writeParcelable(nameData, flags);
        dest.writeParcelable(profileData, flags);
        dest.writeParcelable(serviceData, flags);
        dest.writeParcelable(netStatusData, flags);
        dest.writeParcelable(purposeData, flags);
    }
}
