/*
 * Maps one server FriendItemData into the app's Friend model. Each nested section is optional and
 * is copied only when present, so an absent section leaves the Friend's own defaults.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.data.complex.FriendItemData;
import mobi.evtalor.connector.pack.impl.data.complex.ProfileItemData;
import mobi.evtalor.friend.model.Friend;
import mobi.evtalor.friend.model.Tag;

/**
 * Конвертор данных друзей.
 */
public final class FriendConverter {

    /**
     * Преобразование данных друга в модель.
     */
    public static Friend toFriend(FriendItemData friendItemData) {
        Friend friend = new Friend();
        // The Friend carries two ids: friendUserId, which always comes from the item, and userId,
        // which is set only when profile data is present.
        friend.setFriendUserId(friendItemData.friendUserId);
        ProfileItemData profileItemData = friendItemData.profileItemData;
        if (profileItemData != null) {
            friend.setUserId(profileItemData.userId);
            if (profileItemData.nameData != null) {
                friend.setName(profileItemData.nameData.name);
                friend.setTopics(profileItemData.nameData.topics);
            }
            if (profileItemData.netStatusData != null) {
                friend.setNetworkStatus(profileItemData.netStatusData.status);
                friend.setLastVisitDate(profileItemData.netStatusData.lastVisitDate);
            }
            if (profileItemData.purposeData != null) {
                friend.setPurpose(profileItemData.purposeData.getPurpose());
                friend.setInterest(profileItemData.purposeData.getInterest());
            }
        }
        if (friendItemData.tagData != null) {
            friend.setTag(Tag.of(friendItemData.tagData.tag));
        }
        if (friendItemData.profileStateData != null) {
            // The Boolean wrappers may be null, and null counts as false, so a missing banned flag
            // gives a friend who is not banned.
            friend.setBanned(friendItemData.profileStateData.banned != null && friendItemData.profileStateData.banned);
        }
        if (friendItemData.friendStateData != null) {
            // removed and profileRemoved follow the same rule that null means false.
            friend.setRemoved(friendItemData.friendStateData.removed != null && friendItemData.friendStateData.removed);
            friend.setProfileRemoved(friendItemData.friendStateData.profileRemoved != null && friendItemData.friendStateData.profileRemoved);
        }
        if (friendItemData.clientInfoData != null) {
            friend.setVersion(friendItemData.clientInfoData.version);
        }
        // Permit and permitted flags are set one at a time, so a null image or audio value keeps
        // what the Friend already holds instead of being forced to false.
        if (friendItemData.permit != null) {
            if (friendItemData.permit.image != null) {
                friend.setPermitImage(friendItemData.permit.image);
            }
            if (friendItemData.permit.audio != null) {
                friend.setPermitAudio(friendItemData.permit.audio);
            }
        }
        if (friendItemData.permitted != null) {
            if (friendItemData.permitted.image != null) {
                friend.setPermittedImage(friendItemData.permitted.image);
            }
            if (friendItemData.permitted.audio != null) {
                friend.setPermittedAudio(friendItemData.permitted.audio);
            }
        }
        return friend;
    }

}
