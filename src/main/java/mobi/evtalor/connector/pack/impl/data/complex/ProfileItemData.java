/*
 * Describes one user profile entry: a user id and an avatar id, plus name, service, network-status
 * and purpose blocks. It is serialized to the netty wire and to parcels in the same field order.
 * It also offers helpers that read netStatusData: a status resource lookup, an online check, a
 * last-seen text and a reset. Those helpers dereference netStatusData directly, so it must be set
 * before they are called, by readFrom, the parcel constructor or direct assignment.
 */
package mobi.evtalor.connector.pack.impl.data.complex;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import mobi.evtalor.connector.pack.impl.data.block.NameData;
import mobi.evtalor.connector.pack.impl.data.block.NetStatusData;
import mobi.evtalor.connector.pack.impl.data.block.PurposeData;
import mobi.evtalor.connector.pack.impl.data.block.ServiceData;

import unnamed.LastVisitFormatter;
import unnamed.OnlineStatus;
import unnamed.PackReader;
import unnamed.PackWriter;
import unnamed.Readable;
import unnamed.Writable;

public class ProfileItemData implements Parcelable, Readable, Writable {

    public long userId;
    /**
     * Has no accessor here. It is set only by readFrom or the parcel constructor, and otherwise
     * stays 0.
     */
    private long avatarId;

    public NameData nameData;
    public ServiceData serviceData;
    public NetStatusData netStatusData;
    public PurposeData purposeData;

    public ProfileItemData() {
    }

    protected ProfileItemData(Parcel in) {
        userId = in.readLong();
        avatarId = in.readLong();

        nameData = in.readParcelable(NameData.class.getClassLoader());
        serviceData = in.readParcelable(ServiceData.class.getClassLoader());
        netStatusData = in.readParcelable(NetStatusData.class.getClassLoader());
        purposeData = in.readParcelable(PurposeData.class.getClassLoader());
    }

    public int getNetStatusValue() {
        return OnlineStatus.getStatusResId(netStatusData.status);
    }

    /**
     * Returns text only when the status code is 0 and lastVisitDate is positive. For example,
     * status 0 with lastVisitDate 0, or any nonzero status, gives an empty string without calling
     * the formatter.
     */
    public String formatLastSeen(LastVisitFormatter formatter) {
        final long lastSeen = netStatusData.lastVisitDate;
        final StringBuilder lastSeenTextBuilder = new StringBuilder();
        final boolean profileOnline = netStatusData.status == 0;
        if (profileOnline && lastSeen > 0) {
            lastSeenTextBuilder.append(formatter.format(lastSeen));
        }
        return lastSeenTextBuilder.toString();
    }


    @Override
    public void writeTo(ByteBuf stream) {
        // Two 8-byte longs lead the record, which is where getSize's starting value of 16 comes
        // from.
        stream.writeLong(userId);
        stream.writeLong(avatarId);

        PackWriter.writeObject(nameData, stream);
        PackWriter.writeObject(serviceData, stream);
        PackWriter.writeObject(netStatusData, stream);
        PackWriter.writeObject(purposeData, stream);
    }

    @Override
    public void readFrom(ByteBuf source) {
        userId = PackReader.readLong(source);
        avatarId = PackReader.readLong(source);

        // Must keep the same order as the writeObject calls in writeTo, or every later block is
        // read from the wrong bytes.
        nameData = PackReader.readObject(source, new NameData());
        serviceData = PackReader.readObject(source, new ServiceData());
        netStatusData = PackReader.readObject(source, new NetStatusData());
        purposeData = PackReader.readObject(source, new PurposeData());
    }

    public static final Creator<ProfileItemData> CREATOR = new Creator<ProfileItemData>() {
        @Override
        public ProfileItemData createFromParcel(Parcel in) {
            return new ProfileItemData(in);
        }

        @Override
        public ProfileItemData[] newArray(int size) {
            return new ProfileItemData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getSize() {
        // 16 bytes cover the two leading longs.
        int size = 16;

        // Each nested block adds its objectSize plus 4, as in the other composite blocks.
        size += PackWriter.objectSize(nameData) + 4;
        size += PackWriter.objectSize(serviceData) + 4;
        size += PackWriter.objectSize(netStatusData) + 4;
        size += PackWriter.objectSize(purposeData) + 4;

        return size;
    }

    public boolean isNetStatusActive() {
        int netStatus = netStatusData.status;
        return OnlineStatus.isOnline(netStatus);
    }

    public void clearNetStatus() {
        // Status 0 is the value formatLastSeen checks for, so after this call a positive
        // lastVisitDate produces last-seen text.
        netStatusData.status = 0;
    }

    @Override
    public String toString() {
        return "ProfileItemData{" +
                "userId=" + userId +
                ", avatarId=" + avatarId +
                ", nameData=" + nameData +
                ", serviceData=" + serviceData +
                ", netStatusData=" + netStatusData +
                ", purposeData=" + purposeData +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeLong(avatarId);
        dest.writeParcelable(nameData, flags);
        dest.writeParcelable(serviceData, flags);
        dest.writeParcelable(netStatusData, flags);
        dest.writeParcelable(purposeData, flags);
    }
}
