/*
 * Packet with id 35 that sends a RestoreProfileRequest and, when built from a received header,
 * prepares a RestoreProfileResp to read into.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.resp.RestoreProfileResp;

public final class RestoreProfilePack extends Pack<RestoreProfileRequest, RestoreProfileResp> {


    public RestoreProfilePack(PackHeader header) {
        super(header);
        response = new RestoreProfileResp();
    }

    public RestoreProfilePack(RestoreProfileRequest request) {
        super(new PackHeader((short) 35));
        this.request = request;
    }


}
