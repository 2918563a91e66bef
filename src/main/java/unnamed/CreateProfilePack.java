/*
 * Packet with id 50 that sends a CreateProfileRequest and, when built from a received header,
 * prepares a CreateProfileResp to read into.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.resp.CreateProfileResp;

public final class CreateProfilePack extends Pack<CreateProfileRequest, CreateProfileResp> {


    public CreateProfilePack(PackHeader header) {
        super(header);
        response = new CreateProfileResp();
    }

    public CreateProfilePack(CreateProfileRequest request) {
        super(new PackHeader((short) 50));
        this.request = request;
    }


}
