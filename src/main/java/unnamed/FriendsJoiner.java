/*
 * Replaces a FriendStore's friends with a freshly loaded map while keeping local state from the
 * old entries: positive unread counts and names the user changed. The old friends are copied out
 * before the cache is cleared, and each is matched to its new entry by user id. Buffered
 * new-message counts are applied last.
 */
package unnamed;

import java.util.Map;

import mobi.evtalor.friend.model.Friend;

/**
 * Объединяет загруженных друзей с кэшем.
 */
public final class FriendsJoiner extends AsyncListenerHolder {

    @Override
    public final boolean handle(Object object) {
        FriendStore friendCache = (FriendStore) object;
        final Friend[] oldFriends = new Friend[friendCache.getFriendsCount()];
        friendCache.getFriends().toArray(oldFriends);
        friendCache.clearFriends();
        friendCache.addFriends((Map) result);
        for (Friend oldFriend : oldFriends) {
            Friend newFriend = friendCache.getFriend(oldFriend.getUserId());
            if (newFriend != null) {
                if (oldFriend.getNumberNewMessages() > 0) {
                    newFriend.setNumberNewMessages(oldFriend.getNumberNewMessages());
                }
                if (oldFriend.isRenamed() && !oldFriend.getName().equals(newFriend.getName())) {
                    newFriend.setName(oldFriend.getName());
                    newFriend.renamed();
                }
            }
        }
        friendCache.applyNewMessages();
        return true;
    }
}
