/*
 * Packet with id 30 that sends a GetProfileRequest and, when built from a received header,
 * prepares a GetProfileResp to read into.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.resp.GetProfileResp;

public final class GetProfilePack extends Pack<GetProfileRequest, GetProfileResp> {


    public GetProfilePack(PackHeader header) {
        super(header);
        response = new GetProfileResp();
    }

    public GetProfilePack(GetProfileRequest request) {
        super(new PackHeader((short) 30));
        this.request = request;
    }


}
