/*
 * Turns a get-friends response into a map of Friend models keyed by friendUserId, converting each
 * item with FriendConverter.toFriend.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.evtalor.connector.pack.impl.data.complex.FriendItemData;
import mobi.evtalor.connector.pack.impl.resp.GetFriendsResp;
import mobi.evtalor.friend.model.Friend;

/**
 * Преобразование друзей в мапу.
 */
public final class FriendsMapper {

    /**
     * Конвертор друга.
     */
    private FriendConverter converter;


    public FriendsMapper() {
        converter = new FriendConverter();
    }

    /**
     * Получаем из ответа мапу друзей, которые пришли.
     */
    public static Map<Long, Friend> fromResponse(PackEvent<Void, GetFriendsResp> eventPack) {
        List<FriendItemData> friendItems = eventPack.resp.listData.items;
        // The map is sized to the item count. An item whose friendUserId repeats overwrites the
        // earlier one, so the last item wins.
        Map<Long, Friend> friends = new HashMap<Long, Friend>(friendItems.size());
        for (FriendItemData friendItem : friendItems) {
            friends.put(friendItem.friendUserId, FriendConverter.toFriend(friendItem));
        }
        return friends;
    }
}
