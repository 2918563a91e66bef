/*
 * Packet with id 37 that sends a SelectFriendRequest and, when built from a received header,
 * prepares a SelectFriendResp to read into.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.resp.SelectFriendResp;

public final class SelectFriendPack extends Pack<SelectFriendRequest, SelectFriendResp> {


    public SelectFriendPack(PackHeader header) {
        super(header);
        response = new SelectFriendResp();
    }

    public SelectFriendPack(SelectFriendRequest request) {
        super(new PackHeader((short) 37));
        this.request = request;
    }


}
