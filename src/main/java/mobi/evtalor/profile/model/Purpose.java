/*
 * Holds two purpose codes, builds a code-to-label map from string resources, and maps a code to
 * its string resource id.
 */
package mobi.evtalor.profile.model;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import mobi.evtalor.R;

public final class Purpose {

    private static final int CHATTING = 0;
    private static final int FLIRTING = 1;
    private Map<Integer, String> map = new LinkedHashMap<>();

    public Purpose(Context context) {
        init(context);
    }

    public static int getDefault() {
        return CHATTING;
    }

    private void init(Context context) {
        map.put(CHATTING, context.getString(R.string.chatting));
        map.put(FLIRTING, context.getString(R.string.flirting));
    }

    public static int res(int purpose) {
        switch (purpose) {
            // default sits before CHATTING and falls through to it, so any unknown code, e.g. 5,
            // returns the chatting string.
            default:
            case CHATTING:
                return R.string.chatting;
            case FLIRTING:
                return R.string.flirting;
        }
    }

    public final Map<Integer, String> getMap() {
        return map;
    }
}
