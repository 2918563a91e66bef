/*
 * Packet with id 29 that sends a RemoveAvatarRequest and, when built from a received header,
 * prepares a RemoveAvatarResp to read into.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.resp.RemoveAvatarResp;

public final class RemoveAvatarPack extends Pack<RemoveAvatarRequest, RemoveAvatarResp> {


    public RemoveAvatarPack(PackHeader header) {
        super(header);
        response = new RemoveAvatarResp();
    }

    public RemoveAvatarPack(RemoveAvatarRequest avatarRequest) {
        super(new PackHeader((short) 29));
        this.request = avatarRequest;
    }


}
