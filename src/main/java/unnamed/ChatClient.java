/*
 * Builds outgoing request packs stamped with the logged-in user's id and queues them through the
 * inherited sendLater. userId doubles as login state: isConnected is true only while it is
 * positive. clearPending, called from BinaryPackConnector.disconnect(), sets userId back to 0.
 * Each send wraps its request in the matching pack type, so the callback receives that type.
 */
package unnamed;

import mobi.evtalor.connector.pack.binary.data.LimitData;
import mobi.evtalor.connector.pack.impl.data.block.FriendPermissionData;
import mobi.evtalor.connector.pack.impl.data.block.TagData;
import mobi.evtalor.connector.pack.impl.req.FileAcceptReq;
import mobi.evtalor.connector.pack.impl.req.TextReq;

public final class ChatClient extends PackSender {
	/**
	 * Sender id copied into every request built here; 0 means not logged in.
	 */
	public long userId;

	public ChatClient(final int timeout) {
		super(timeout);
	}

	/**
	 * Passes no callback, so no completion is reported for this pack.
	 */
	public final void sendGetAvatar(long toUserId) {
		sendLater(new GetAvatarPack(new GetAvatarRequest(userId, toUserId)), null);
	}

	public final void sendText(long toUserId, String randomStringUUID, String text, SendListener<TextPack> callback) {
		sendLater(new TextPack(new TextReq(userId, toUserId, randomStringUUID, text)), callback);
	}

	public final void sendFileAccept(long toUserId, String fileId, boolean accept, SendListener<FileAcceptPack> callback) {
		sendLater(new FileAcceptPack(new FileAcceptReq(userId, toUserId, fileId, accept)), callback);
	}

	public final void sendTagPermission(long toUserId, TagData tagData, FriendPermissionData permission, SendListener<UpdateFriendPack> callback) {
		sendLater(new UpdateFriendPack(new UpdateFriendRequest(userId, toUserId, tagData, permission)), callback);
	}

	public final void sendLimit(LimitData limit, SendListener<GetProfilesPack> callback) {
		sendLater(new GetProfilesPack(new GetProfilesRequest(userId, limit)), callback);
	}

	/**
	 * The builder is given the current userId before its request is taken, replacing any sender id
	 * already set on it.
	 */
	public final void sendRequest(UpdateProfileRequest.Builder builder, SendListener<UpdateProfilePack> callback) {
		sendLater(new UpdateProfilePack(builder.setFromUserId(userId).request), callback);
	}

	@Override
	public final boolean isConnected() {
		// A zero or negative id counts as not connected even while the socket is open.
		return userId > 0;
	}

	@Override
	public final void clearPending() {
		super.clearPending();
		// Reset after the pending packs are cleared, so after a reconnect userId must be set again
		// before isConnected holds.
		userId = 0;
	}
}
