package unnamed;

import mobi.evtalor.connector.pack.binary.data.LimitData;
import mobi.evtalor.connector.pack.impl.data.block.FriendPermissionData;
import mobi.evtalor.connector.pack.impl.data.block.TagData;
import mobi.evtalor.connector.pack.impl.req.FileAcceptReq;
import mobi.evtalor.connector.pack.impl.req.TextReq;

public final class ChatClient extends PackSender {
	public long userId;

	public ChatClient(final int timeout) {
		super(timeout);
	}

	public final void sendPing(long userId1) {
		sendLater(new GetAvatarPack(new GetAvatarRequest(userId, userId1)), null);
	}

	public final void sendText(long userId1, String randomStringUUID, String text, ResponseListener2<TextPack> callback) {
		sendLater(new TextPack(new TextReq(userId, userId1, randomStringUUID, text)), callback);
	}

	public final void sendFileAccept(long userId1, String fileId, boolean accept, ResponseListener2<FileAcceptPack> callback) {
		sendLater(new FileAcceptPack(new FileAcceptReq(userId, userId1, fileId, accept)), callback);
	}

	public final void sendTagPermission(long userId1, TagData tagData, FriendPermissionData permission, ResponseListener2<UpdateFriendPack> callback) {
		sendLater(new UpdateFriendPack(new UpdateFriendRequest(userId, userId1, tagData, permission)), callback);
	}

	public final void sendLimit(LimitData limit, ResponseListener2<GetProfilesPack> callback) {
		sendLater(new GetProfilesPack(new GetProfilesRequest(userId, limit)), callback);
	}

	public final void sendRequest(UpdateProfileRequest.Builder b, ResponseListener2<UpdateProfilePack> callback) {
		sendLater(new UpdateProfilePack(b.setFromUserId(userId).request), callback);
	}

	@Override
	public final boolean isConnected() {
		return userId > 0;
	}

	@Override
	public final void clearPending() {
		super.clearPending();
		userId = 0;
	}
}
