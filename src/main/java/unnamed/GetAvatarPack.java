/*
 * Packet with id 27 that sends a GetAvatarRequest and, when built from a received header, prepares
 * a GetAvatarResp to read into.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.resp.GetAvatarResp;

public final class GetAvatarPack extends Pack<GetAvatarRequest, GetAvatarResp> {


    public GetAvatarPack(PackHeader header) {
        super(header);
        response = new GetAvatarResp();
    }

    public GetAvatarPack(GetAvatarRequest avatarRequest) {
        super(new PackHeader((short) 27));
        this.request = avatarRequest;
    }


}
