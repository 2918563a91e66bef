/*
 * Holds the current owner's friends keyed by id, plus a buffer of unread-message counts per
 * friend. Counts added with incrementNewMessages stay in the buffer until applyNewMessages adds
 * them to the matching Friend objects and empties it.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.evtalor.friend.model.Friend;

public final class FriendStore {

    /**
     * Текущий владелец кэша друзей.
     */
    public long userId;

    /**
     * Кэш друзей.
     */
    public ConcurrentMap<Long, Friend> friends = new ConcurrentHashMap<Long, Friend>();

    /**
     * Буффер пришедших новых сообщений.
     */
    private ConcurrentMap<Long, AtomicInteger> newMessageCounts = new ConcurrentHashMap<Long, AtomicInteger>();


    /**
     * Количество друзей.
     */
    public final int getFriendsCount() {
        return friends.size();
    }


    public final Friend getFriend(long friendUserId) {
        return friends.get(friendUserId);
    }

    /**
     * Добавить всех друзей в кэш.
     */
    public final void addFriends(Map<Long, Friend> newFriends) {
        friends.putAll(newFriends);
    }

    /**
     * Получить коллекцию друзей.
     */
    public final Collection<Friend> getFriends() {
        // Returns the live value view of the map, so it reflects later changes, including
        // clearFriends.
        return friends.values();
    }

    /**
     * The first message for a user creates that user's counter; later messages reuse it.
     */
    public final void incrementNewMessages(long userId) {
        AtomicInteger atomicInteger = newMessageCounts.get(userId);
        if (atomicInteger == null) {
            atomicInteger = new AtomicInteger();
            newMessageCounts.put(userId, atomicInteger);
        }
        atomicInteger.incrementAndGet();
    }

    public final void clearFriends() {
        friends.clear();
    }

    public final boolean isEmpty() {
        return friends.isEmpty();
    }

    /**
     * For example, two increments for user 7 add 2 to friend 7's count. Counts for users not in
     * the cache are lost when the buffer is cleared. The result is true if at least one friend was
     * updated.
     */
    public final boolean applyNewMessages() {
        boolean modify = false;
        for (Map.Entry<Long, AtomicInteger> entry : newMessageCounts.entrySet()) {
            Friend friend = friends.get(entry.getKey());
            if (friend != null) {
                friend.increaseNumberNewMessages(entry.getValue().get());
                modify = true;
            }
        }
        newMessageCounts.clear();
        return modify;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Friends{");
        sb.append("userId=").append(userId);
        sb.append(", friends=").append(friends.size());
        sb.append(", numberNewMessagesBuffer=").append(newMessageCounts.size());
        sb.append('}');
        return sb.toString();
    }
}
