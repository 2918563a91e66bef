/*
 * Builds from a PackHeader with EmptyData as the body type, and sets the response field to a new
 * UsersOnlineResp right after super(header).
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.notification.UsersOnlineResp;

public final class UsersOnlineRequest extends Pack<EmptyData, UsersOnlineResp> {

    public UsersOnlineRequest(PackHeader header) {
        super(header);
        response = new UsersOnlineResp();
    }

}
