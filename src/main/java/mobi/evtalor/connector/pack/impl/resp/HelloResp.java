/*
 * Carries the hello reply for one user: a user id followed by seven nested blocks for name,
 * profile, service, purpose, preferences, user state and ads. writeTo and readFrom handle the
 * ByteBuf form, and getSize gives its length. The Parcel constructor and writeToParcel handle
 * passing the object between Android components. Values are read back by position only, so adding,
 * removing or moving a field must change all four paths together. The block order here is not that
 * of GetProfileResp, which has a net-status block and puts purpose last, so neither class can
 * decode the other's bytes.
 */
package mobi.evtalor.connector.pack.impl.resp;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import mobi.evtalor.connector.pack.impl.data.block.AdsData;
import mobi.evtalor.connector.pack.impl.data.block.NameData;
import mobi.evtalor.connector.pack.impl.data.block.PrefData;
import mobi.evtalor.connector.pack.impl.data.block.ProfileData;
import mobi.evtalor.connector.pack.impl.data.block.PurposeData;
import mobi.evtalor.connector.pack.impl.data.block.ServiceData;
import mobi.evtalor.connector.pack.impl.data.block.UserStateData;

import unnamed.PackReader;
import unnamed.PackWriter;
import unnamed.Readable;
import unnamed.Writable;

public class HelloResp implements Parcelable, Readable, Writable {
    /**
     * Rebuilds instances through the private Parcel constructor; Android finds this field by its
     * name, so it must stay public, static and called CREATOR.
     */
    public static final Creator<HelloResp> CREATOR = new Creator<HelloResp> () {
        @Override
        public HelloResp createFromParcel(Parcel source) {
            return new HelloResp(source);
        }

        @Override
        public HelloResp[] newArray(int size) {
            return new HelloResp[size];
        }
    };

    public long userId;
    public NameData nameData;
    public ProfileData profileData;
    public ServiceData serviceData;
    public PurposeData purposeData;
    public PrefData prefData;
    public UserStateData userStateData;
    public AdsData adsData;

    @Override
    public final void writeTo(ByteBuf stream) {
        // The id goes out as 8 big-endian bytes through ByteBuf.writeLong and is read back by
        // PackReader.readLong.
        stream.writeLong(userId);
        PackWriter.writeObject(nameData, stream);
        PackWriter.writeObject(profileData, stream);
        PackWriter.writeObject(serviceData, stream);
        PackWriter.writeObject(purposeData, stream);
        PackWriter.writeObject(prefData, stream);
        PackWriter.writeObject(userStateData, stream);
        PackWriter.writeObject(adsData, stream);
    }

    @Override
    public final void readFrom(ByteBuf stream) {
        userId = PackReader.readLong(stream);
        // A fresh empty instance is supplied for each block, and the field takes whatever
        // readObject returns.
        nameData = PackReader.readObject(stream, new NameData());
        profileData = PackReader.readObject(stream, new ProfileData());
        serviceData = PackReader.readObject(stream, new ServiceData());
        purposeData = PackReader.readObject(stream, new PurposeData());
        prefData = PackReader.readObject(stream, new PrefData());
        userStateData = PackReader.readObject(stream, new UserStateData());
        adsData = PackReader.readObject(stream, new AdsData());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final int getSize() {
        // For example, the id gives 8 bytes and each of the seven blocks adds 4 plus its
        // objectSize, so with every objectSize at 0 the total is 8 + 7 × 4 = 36.
        int size = 0;

        size += 8; // long: userId
        size += 4 + PackWriter.objectSize(nameData);
        size += 4 + PackWriter.objectSize(profileData);
        size += 4 + PackWriter.objectSize(serviceData);
        size += 4 + PackWriter.objectSize(purposeData);
        size += 4 + PackWriter.objectSize(prefData);
        size += 4 + PackWriter.objectSize(userStateData);
        size += 4 + PackWriter.objectSize(adsData);

        return size;
    }

    @Override
    public String toString() {
        return "HelloResp{" +
                "userId=" + userId +
                ", nameData=" + nameData +
                ", profileData=" + profileData +
                ", serviceData=" + serviceData +
                ", purposeData=" + purposeData +
                ", prefData=" + prefData +
                ", userStateData=" + userStateData +
                ", adsData=" + adsData +
                '}';
    }

    public HelloResp() {
    }

    private HelloResp(Parcel source) {
        userId = source.readLong();
        // Each nested block is read with its own class's loader, in the exact order writeToParcel
        // uses.
        nameData = source.readParcelable(NameData.class.getClassLoader());
        profileData = source.readParcelable(ProfileData.class.getClassLoader());
        serviceData = source.readParcelable(ServiceData.class.getClassLoader());
        purposeData = source.readParcelable(PurposeData.class.getClassLoader());
        prefData = source.readParcelable(PrefData.class.getClassLoader());
        userStateData = source.readParcelable(UserStateData.class.getClassLoader());
        adsData = source.readParcelable(AdsData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on unchanged to each nested block.
        dest.writeLong(userId);
        dest.writeParcelable(nameData, flags);
        dest.writeParcelable(profileData, flags);
        dest.writeParcelable(serviceData, flags);
        dest.writeParcelable(purposeData, flags);
        dest.writeParcelable(prefData, flags);
        dest.writeParcelable(userStateData, flags);
        dest.writeParcelable(adsData, flags);
    }
}
