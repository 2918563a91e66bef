/*
 * Packet with id 31 that sends a GetProfilesRequest and, when built from a received header,
 * prepares a GetProfilesResp to read into.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.resp.GetProfilesResp;

public final class GetProfilesPack extends Pack<GetProfilesRequest, GetProfilesResp> {


    public GetProfilesPack(PackHeader header) {
        super(header);
        response = new GetProfilesResp();
    }

    public GetProfilesPack(GetProfilesRequest request) {
        super(new PackHeader((short) 31));
        this.request = request;
    }


}
