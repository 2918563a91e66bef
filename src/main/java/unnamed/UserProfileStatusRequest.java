/*
 * Builds from a PackHeader, with EmptyData as the body type, and right after the superclass
 * constructor sets the response field to a new UserProfileStatusResp.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.notification.UserProfileStatusResp;

public final class UserProfileStatusRequest extends Pack<EmptyData, UserProfileStatusResp> {

    public UserProfileStatusRequest(PackHeader header) {
        super(header);
        response = new UserProfileStatusResp();
    }

}
