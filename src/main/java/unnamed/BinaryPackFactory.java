/*
 * Turns an already-read header into the packet class for its id and passes the header on, so that
 * class's constructor can prepare the bodies that Pack.readFrom fills. Ids with no case return
 * null, so callers must check before reading the body.
 */
package unnamed;

public final class BinaryPackFactory implements PackFactory {


	@Override
	public final Pack createPack(PackHeader header) {
		// Each id matches the one that the class's request constructor passes to PackHeader, such
		// as 52 for AddAvatarPack, so adding a packet type means keeping both places in step.
		switch(header.id) {
			case 1: return new PingPack(header);
			case 5: return new TextPack(header);
			case 6: return new TextConfirmPack(header);
			case 7: return new FilePack(header);
			case 8: return new FileConfirmPack(header);
			case 9: return new FileAcceptPack(header);
			case 10: return new FileItemPack(header);
			case 11: return new FileItemConfirmPack(header);
			case 16: return new UserEndPack(header);
			case 19: return new UserNetworkStatusPack(header);
			case 20: return new UsersOnlineRequest(header);
			case 21: return new FileCancelPack(header);
			case 23: return new RemoveProfilePack(header);
			case 24: return new UpdateFriendPack(header);
			case 27: return new GetAvatarPack(header);
			case 29: return new RemoveAvatarPack(header);
			case 30: return new GetProfilePack(header);
			case 31: return new GetProfilesPack(header);
			case 32: return new UpdateProfilePack(header);
			case 33: return new GetBuffMessagesPack(header);
			case 35: return new RestoreProfilePack(header);
			case 36: return new GetFriendsPack(header);
			case 37: return new SelectFriendPack(header);
			case 38: return new TextInputPack(header);
			case 39: return new DeleteFriendPack(header);
			case 40: return new UserProfileStatusRequest(header);
			case 43: return new FindProfilesPack(header);
			case 45: return new UserAvatarStatusPack(header);
			case 46: return new HelloPack(header);
			case 49: return new UserFriendStatusPack(header);
			case 50: return new CreateProfilePack(header);
			case 51: return new ReportViolationPack(header);
			case 52: return new AddAvatarPack(header);
		}
		// Reached for any id without a case, such as 2 or 53.
		return null;
	}


}
