/*
 * Packet with id 16 that sends a UserEndReq; the header constructor prepares neither body.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.req.UserEndReq;

public final class UserEndPack extends Pack<UserEndReq, EmptyData> {


    public UserEndPack(UserEndReq request) {
        super(new PackHeader((short) 16));
        this.request = request;
    }

    public UserEndPack(PackHeader header) {
        super(header);
    }

}
