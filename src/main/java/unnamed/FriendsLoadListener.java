/*
 * Receives the start and the result of a friends file load.
 */
package unnamed;

import java.util.Map;

import mobi.evtalor.friend.model.Friend;

/**
 * Слушатель загрузки друзей.
 */
public interface FriendsLoadListener {

    void onStart();

    void onLoaded(Map<Long, Friend> friends);
}
