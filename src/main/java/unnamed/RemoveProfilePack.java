/*
 * Packet with id 23 that sends a RemoveProfileRequest and, when built from a received header,
 * prepares a RemoveProfileResp to read into.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.resp.RemoveProfileResp;

public final class RemoveProfilePack extends Pack<RemoveProfileRequest, RemoveProfileResp> {


    public RemoveProfilePack(PackHeader header) {
        super(header);
        response = new RemoveProfileResp();
    }

    public RemoveProfilePack(RemoveProfileRequest request) {
        super(new PackHeader((short) 23));
        this.request = request;
    }


}
