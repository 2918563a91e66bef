/*
 * Packet with id 52 whose request constructor builds an outgoing AddAvatarRequest and whose header
 * constructor prepares an empty response to read into.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.resp.AddAvatarResp;

public final class AddAvatarPack extends Pack<AddAvatarRequest, AddAvatarResp> {


    public AddAvatarPack(PackHeader header) {
        super(header);
        response = new AddAvatarResp();
    }

    public AddAvatarPack(AddAvatarRequest avatarRequest) {
        super(new PackHeader((short) 52));
        this.request = avatarRequest;
    }


}
