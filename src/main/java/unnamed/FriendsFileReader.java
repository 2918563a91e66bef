/*
 * Reads the saved friends JSON back into a map keyed by user id, using the same map type the save
 * task writes. A missing file or any read or parse failure returns null.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;

import mobi.evtalor.friend.model.Friend;

public final class FriendsFileReader {

    /**
     * Считать файл друзей.
     */
    public static Map<Long, Friend> parseFriendsFile(File file) {
        try {
            String result = FileUtils.readText(file);
            if (result != null) {
                Gson jsonCodec = new Gson();
                Type type = new TypeToken<Map<Long, Friend>>() {
                }.getType();
                return (Map<Long, Friend>) jsonCodec.fromJson(result, type);
            }
        } catch (Exception e) {
        }
        return null;
    }
}
