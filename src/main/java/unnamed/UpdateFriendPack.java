/*
 * Packet with id 24 that sends an UpdateFriendRequest and, when built from a received header,
 * prepares an UpdateFriendResp to read into.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.resp.UpdateFriendResp;

public final class UpdateFriendPack extends Pack<UpdateFriendRequest, UpdateFriendResp> {


	public UpdateFriendPack(PackHeader header) {
		super(header);
		response = new UpdateFriendResp();
	}

	public UpdateFriendPack(UpdateFriendRequest request) {
		super(new PackHeader((short) 24));
		this.request = request;
	}

}
