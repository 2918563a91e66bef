/*
 * Maps the theme name stored in default shared preferences to a style resource, with one variant
 * that has an action bar and one that does not. The stored value is compared with each theme's
 * string resource in a fixed order. Blue gray is both the value used when nothing is stored and
 * the style returned when nothing matches.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import mobi.evtalor.R;

public final class ThemeUtils {

    public static String getTheme(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The default is the blue gray theme string, so a fresh install reads as blue gray.
        return preferences.getString("theme", context.getString(R.string.theme_blue_gray));
    }

    public static int getThemeStyle(Context context) {
        // Matching is exact string equality against each resource, so stored values must equal
        // those strings; for example, a stored teal string returns EvtalorTheme_Teal after six
        // comparisons.
        String theme = getTheme(context);
        if (context.getString(R.string.theme_blue_gray).equals(theme)) {
            return R.style.EvtalorTheme_BlueGray;
        }
        if (context.getString(R.string.theme_indigo).equals(theme)) {
            return R.style.EvtalorTheme_Indigo;
        }
        if (context.getString(R.string.theme_gray).equals(theme)) {
            return R.style.EvtalorTheme_Gray;
        }
        if (context.getString(R.string.theme_brown).equals(theme)) {
            return R.style.EvtalorTheme_Brown;
        }
        if (context.getString(R.string.theme_deep_orange).equals(theme)) {
            return R.style.EvtalorTheme_DeepOrange;
        }
        if (context.getString(R.string.theme_teal).equals(theme)) {
            return R.style.EvtalorTheme_Teal;
        }
        if (context.getString(R.string.theme_deep_purple).equals(theme)) {
            return R.style.EvtalorTheme_DeepPurple;
        }
        if (context.getString(R.string.theme_pink).equals(theme)) {
            return R.style.EvtalorTheme_Pink;
        }
        if (context.getString(R.string.theme_dark).equals(theme)) {
            return R.style.EvtalorTheme_Dark;
        }
        // Unknown or outdated values fall back to blue gray instead of failing.
        return R.style.EvtalorTheme_BlueGray;
    }

    public static int getThemeStyleNoActionBar(Context context) {
        // Uses the same order and fallback as getThemeStyle, so a theme added to one method must
        // be added to the other to keep the variants paired.
        String theme = getTheme(context);
        if (context.getString(R.string.theme_blue_gray).equals(theme)) {
            return R.style.EvtalorTheme_BlueGray_NoActionBar;
        }
        if (context.getString(R.string.theme_indigo).equals(theme)) {
            return R.style.EvtalorTheme_Indigo_NoActionBar;
        }
        if (context.getString(R.string.theme_gray).equals(theme)) {
            return R.style.EvtalorTheme_Gray_NoActionBar;
        }
        if (context.getString(R.string.theme_brown).equals(theme)) {
            return R.style.EvtalorTheme_Brown_NoActionBar;
        }
        if (context.getString(R.string.theme_deep_orange).equals(theme)) {
            return R.style.EvtalorTheme_DeepOrange_NoActionBar;
        }
        if (context.getString(R.string.theme_teal).equals(theme)) {
            return R.style.EvtalorTheme_Teal_NoActionBar;
        }
        if (context.getString(R.string.theme_deep_purple).equals(theme)) {
            return R.style.EvtalorTheme_DeepPurple_NoActionBar;
        }
        if (context.getString(R.string.theme_pink).equals(theme)) {
            return R.style.EvtalorTheme_Pink_NoActionBar;
        }
        if (context.getString(R.string.theme_dark).equals(theme)) {
            return R.style.EvtalorTheme_Dark_NoActionBar;
        }
        // Unmatched values fall back to the blue gray style without an action bar.
        return R.style.EvtalorTheme_BlueGray_NoActionBar;
    }
}
