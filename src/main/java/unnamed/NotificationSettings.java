/*
 * Reads the two notification modes, which are stored as strings in default shared preferences, and
 * parses them to int, with 5 used when a mode is unset.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

public final class NotificationSettings {
    public static int getNotificationOnUser(Context context) {
        // A stored value that is not a number makes parseInt throw NumberFormatException.
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("notification_on_user", "5"));
    }

    public static int getNotificationOnMessage(Context context) {
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("notification_on_message", "5"));
    }
}
