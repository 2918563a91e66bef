/*
 * Pairs a profile entry with a state-initiator block and carries no fields of its own. Both
 * channels write profileItemData first and profileStateInitiatorData second, and each reader
 * follows that order. Serialization of the profile is handed entirely to ProfileItemData. Any
 * change to that class's layout therefore also changes this block's layout and size.
 */
package mobi.evtalor.connector.pack.impl.data.complex;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import mobi.evtalor.connector.pack.impl.data.block.ProfileStateInitiatorData;

import unnamed.PackReader;
import unnamed.PackWriter;
import unnamed.Readable;
import unnamed.Writable;

public class ProfileItemStateData implements Parcelable, Readable, Writable {

    /**
     * Filled only by readFrom or the parcel constructor, and the same holds for
     * profileStateInitiatorData.
     */
    private ProfileItemData profileItemData;
    private ProfileStateInitiatorData profileStateInitiatorData;

    public ProfileItemStateData() {
    }

    protected ProfileItemStateData(Parcel in) {
        profileItemData = in.readParcelable(ProfileItemData.class.getClassLoader());
        profileStateInitiatorData = in.readParcelable(ProfileStateInitiatorData.class.getClassLoader());
    }

    @Override
    public void writeTo(ByteBuf stream) {

        PackWriter.writeObject(profileItemData, stream);
        PackWriter.writeObject(profileStateInitiatorData, stream);
    }

    @Override
    public void readFrom(ByteBuf source) {
        // Reads in the order writeTo uses, each time into a fresh instance whose returned
        // reference is stored.
        profileItemData = PackReader.readObject(source, new ProfileItemData());
        profileStateInitiatorData = PackReader.readObject(source, new ProfileStateInitiatorData());
    }

    public static final Creator<ProfileItemStateData> CREATOR = new Creator<ProfileItemStateData>() {
        @Override
        public ProfileItemStateData createFromParcel(Parcel in) {
            return new ProfileItemStateData(in);
        }

        @Override
        public ProfileItemStateData[] newArray(int size) {
            return new ProfileItemStateData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getSize() {
        // There are no base bytes of its own: the size is just the two nested objects, each
        // counted as its objectSize plus 4.
        int size = PackWriter.objectSize(profileItemData) + 4;
        size += PackWriter.objectSize(profileStateInitiatorData) + 4;

        return size;
    }

    @Override
    public String toString() {
        return "ProfileItemStateData{" +
                "profileItemData=" + profileItemData +
                ", profileStateInitiatorData=" + profileStateInitiatorData +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(profileItemData, flags);
        dest.writeParcelable(profileStateInitiatorData, flags);
    }
}
