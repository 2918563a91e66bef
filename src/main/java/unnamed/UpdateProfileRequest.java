/*
 * Encodes the sender id followed by five data objects in a fixed order: name, profile, purpose,
 * service and pref. There is no declared constructor, so the Builder creates an instance through
 * the implicit no-arg one, which leaves every object null and fromUserId at 0. Fields are filled
 * directly, through the Builder, or by readFrom. writeTo, readFrom and getSize all walk the same
 * five objects in the same order, so adding a field means changing all three.
 */
package unnamed;

import io.netty.buffer.ByteBuf;

import mobi.evtalor.connector.pack.impl.data.block.NameData;
import mobi.evtalor.connector.pack.impl.data.block.PrefData;
import mobi.evtalor.connector.pack.impl.data.block.ProfileData;
import mobi.evtalor.connector.pack.impl.data.block.PurposeData;
import mobi.evtalor.connector.pack.impl.data.block.ServiceData;

public final class UpdateProfileRequest extends BaseRequest {

    /**
     * These fields are public and mutable, so any code holding the request can replace them before
     * writeTo runs.
     */
    public NameData nameData;
    public ProfileData profileData;
    public PurposeData purposeData;
    public ServiceData serviceData;
    public PrefData prefData;

    @Override
    public final void writeTo(ByteBuf stream) {
        stream.writeLong(fromUserId);
        PackWriter.writeObject(nameData, stream);
        PackWriter.writeObject(profileData, stream);
        PackWriter.writeObject(purposeData, stream);
        PackWriter.writeObject(serviceData, stream);
        PackWriter.writeObject(prefData, stream);
    }

    @Override
    public final void readFrom(ByteBuf stream) {
        // Reads into a fresh instance of each type, in exactly the order writeTo wrote them.
        fromUserId = PackReader.readLong(stream);
        nameData = PackReader.readObject(stream, new NameData());
        profileData = PackReader.readObject(stream, new ProfileData());
        purposeData = PackReader.readObject(stream, new PurposeData());
        serviceData = PackReader.readObject(stream, new ServiceData());
        prefData = PackReader.readObject(stream, new PrefData());
    }

    @Override
    public final int getSize() {
        // Each object adds its objectSize plus 4. If the five objectSize values are 10, 20, 0, 0
        // and 5, the total is 8 + 35 + 20 = 63.
        return 8 // long fromUserId
                + PackWriter.objectSize(nameData) + 4
                + PackWriter.objectSize(profileData) + 4
                + PackWriter.objectSize(purposeData) + 4
                + PackWriter.objectSize(serviceData) + 4
                + PackWriter.objectSize(prefData) + 4
                ;
    }

    @Override
    public final String toString() {
        return "UpdateProfileReq{" +
                "fromUserId=" + fromUserId +
                ", nameData=" + nameData +
                ", profileData=" + profileData +
                ", purposeData=" + purposeData +
                ", serviceData=" + serviceData +
                ", prefData=" + prefData +
                '}';
    }

    /**
     * Fills one request through chained setters that each return this. There is no build step, so
     * the caller takes the result from the public request field.
     */
    public static final class Builder {

        /**
         * Created together with the Builder and shared by every setter call. Reusing one Builder
         * keeps changing the same request object, including one already handed out.
         */
        public UpdateProfileRequest request = new UpdateProfileRequest();

        public final Builder setNameData(NameData nameData) {
            request.nameData = nameData;
            return this;
        }

        public final Builder setProfileData(ProfileData profileData) {
            request.profileData = profileData;
            return this;
        }

        public final Builder setPurposeData(PurposeData purposeData) {
            request.purposeData = purposeData;
            return this;
        }

        public final Builder setPrefData(PrefData prefData) {
            request.prefData = prefData;
            return this;
        }

        /**
         * Sets the inherited protected field directly, which is allowed because the Builder is in
         * the same package as BaseRequest.
         */
        public final Builder setFromUserId(long fromUserId) {
            request.fromUserId = fromUserId;
            return this;
        }
    }
}
