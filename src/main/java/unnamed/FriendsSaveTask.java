/*
 * Writes the friend cache to a file as JSON, in the map form that FriendsFileReader reads back.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

import mobi.evtalor.friend.model.Friend;

/**
 * Сохраняет список друзей.
 */
final class FriendsSaveTask implements Runnable {

    /**
     * Файл для сохранения.
     */
    private File file;

    /**
     * Кэш друзей.
     */
    private FriendStore cache;

    FriendsSaveTask(File file, FriendStore cache) {
        this.file = file;
        this.cache = cache;
    }

    @Override
    public void run() {
        Gson jsonCodec = new Gson();
        ConcurrentMap single = cache.friends;
        Type type = new TypeToken<Map<Long, Friend>>() {
        }.getType();
        // The concurrent map is first copied into a HashMap, so serialization works on a snapshot
        // instead of a map that other threads may change.
        FileUtils.writeText(file, jsonCodec.toJson(new HashMap<Long, Friend>(single), type));
    }
}
