/*
 * Packet with id 39 that sends a DeleteFriendRequest or, when built from a header, prepares a
 * DeleteFriendResp to read into.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.resp.DeleteFriendResp;

public final class DeleteFriendPack extends Pack<DeleteFriendRequest, DeleteFriendResp> {


	public DeleteFriendPack(PackHeader header) {
		super(header);
		response = new DeleteFriendResp();
	}

	public DeleteFriendPack(DeleteFriendRequest request) {
		super(new PackHeader((short) 39));
		this.request = request;
	}

}
