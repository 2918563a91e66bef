/*
 * Packet that the factory builds for id 45; its only constructor prepares a UserAvatarStatusResp
 * to read into.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.notification.UserAvatarStatusResp;

public final class UserAvatarStatusPack extends Pack<EmptyData, UserAvatarStatusResp> {


	public UserAvatarStatusPack(PackHeader header) {
		super(header);
		response = new UserAvatarStatusResp();
	}


}
