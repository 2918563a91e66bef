/*
 * Returns the view mode from a string resource, not from user preferences.
 */
package unnamed;

import android.content.Context;

import mobi.evtalor.R;

public final class ViewModeUtils {
    public static String getViewMode(Context context) {
        return context.getResources().getString(R.string.view_mode);
    }
}
