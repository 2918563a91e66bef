/*
 * Packet with id 32 that sends an UpdateProfileRequest and, when built from a received header,
 * prepares an UpdateProfileResp to read into.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.resp.UpdateProfileResp;

public final class UpdateProfilePack extends Pack<UpdateProfileRequest, UpdateProfileResp> {


    public UpdateProfilePack(PackHeader header) {
        super(header);
        response = new UpdateProfileResp();
    }

    public UpdateProfilePack(UpdateProfileRequest request) {
        super(new PackHeader((short) 32));
        this.request = request;
    }


}
