/*
 * Holds the interest codes 0 to 5, builds a code-to-label map from Android string resources, and
 * maps a code to its string resource id without needing a Context.
 */
package mobi.evtalor.profile.model;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import mobi.evtalor.R;

public final class Interest {

    private static final int OTHER = 0;
    private static final int BOOKS = 1;
    private static final int MOVIES = 2;
    private static final int MUSIC = 3;
    private static final int GAMES = 4;
    private static final int TRAVELS = 5;

    /**
     * Per-instance map filled once in the constructor; getMap returns this same map, not a copy.
     */
    private Map<Integer, String> map = new LinkedHashMap<>();

    public Interest(Context context) {
        init(context);
    }

    public static int getDefault() {
        return OTHER;
    }

    private void init(Context context) {
        // Insertion order puts OTHER last, so iterating the LinkedHashMap gives books through
        // travels and then other, even though OTHER is 0.
        map.put(BOOKS, context.getString(R.string.books));
        map.put(MOVIES, context.getString(R.string.movies));
        map.put(MUSIC, context.getString(R.string.music));
        map.put(GAMES, context.getString(R.string.games));
        map.put(TRAVELS, context.getString(R.string.travels));
        map.put(OTHER, context.getString(R.string.other));
    }

    public static int res(int interest) {
        switch (interest) {
            case BOOKS:
                return R.string.books;
            case MOVIES:
                return R.string.movies;
            case MUSIC:
                return R.string.music;
            case GAMES:
                return R.string.games;
            case TRAVELS:
                return R.string.travels;
            default:
                // Unknown codes, such as 9 or -1, fall back to the other label.
                return R.string.other;
        }
    }

    public final Map<Integer, String> getMap() {
        return map;
    }
}
