/*
 * Packet with id 36 that sends a GetFriendsRequest and, when built from a received header,
 * prepares a GetFriendsResp to read into.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.resp.GetFriendsResp;

public final class GetFriendsPack extends Pack<GetFriendsRequest, GetFriendsResp> {


    public GetFriendsPack(PackHeader header) {
        super(header);
        response = new GetFriendsResp();
    }

    public GetFriendsPack(GetFriendsRequest request) {
        super(new PackHeader((short) 36));
        this.request = request;
    }


}
