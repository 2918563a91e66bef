package unnamed;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;

import mobi.evtalor.friend.model.Friend;

public final class FriendsFileReader {

    /**
     * Считать файл друзей.
     */
    public static Map<Long, Friend> parseFriendsFile(File file) {
        StringBuilder message = new StringBuilder().append("Parse friends file ").append(file.getAbsolutePath());
        try {
            String result = TextFiles.readText(file);
            if (result != null) {
                JsonCodec jsonCodec = new JsonCodec();
                // The anonymous subclass captures the generic map type, which a plain class
                // literal would lose.
                Type type = new TypeHolder<Map<Long, Friend>>() {
                }.type;
                return (Map<Long, Friend>) jsonCodec.fromJson(result, type);
            }
        } catch (Exception e) {
            message = new StringBuilder().append("Error parsing friends file ").append(file.getAbsolutePath());
        }
        return null;
    }
}
