/*
 * Packet that the factory builds for id 49; its only constructor prepares a UserFriendStatusResp
 * to read into.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.notification.UserFriendStatusResp;

public final class UserFriendStatusPack extends Pack<EmptyData, UserFriendStatusResp> {


    public UserFriendStatusPack(PackHeader header) {
        super(header);
        response = new UserFriendStatusResp();
    }


}
