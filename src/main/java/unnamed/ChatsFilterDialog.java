/*
 * Lets the user choose which friend tags appear in the chats list. The constructor reads the
 * "friends_filter" string set from default shared preferences, falling back to a resource array,
 * and checks the switch for each stored tag. OK writes the checked switches' tags back to the same
 * key and then notifies the listener, while Cancel changes nothing.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import mobi.evtalor.R;
import mobi.evtalor.friend.model.Tag;

public final class ChatsFilterDialog {

    /**
     * Kept so the OK handler can still reach shared preferences after construction.
     */
    final Context context;
    final SwitchCompat favoritesSwitch;
    final SwitchCompat commonSwitch;
    final SwitchCompat ignoredSwitch;
    final SwitchCompat removedSwitch;

    public final Dialog dialog;

    /**
     * Called after the new filter set has been stored, so a receiver that reads the preference
     * sees the updated tags.
     */
    public interface FilterListener {
        void onFilterChanged();
    }

    //region Constructors

    public ChatsFilterDialog(Context context, final FilterListener listener) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_chats_info, null);
        favoritesSwitch = view.findViewById(R.id.tagged_favorites);
        commonSwitch = view.findViewById(R.id.tagged_common);
        ignoredSwitch = view.findViewById(R.id.tagged_ignored);
        removedSwitch = view.findViewById(R.id.tagged_removed);
        Set<String> defaultSet = new HashSet<String>();
        Collections.addAll(defaultSet, context.getResources().getStringArray(R.array.friends_filter_values_default));
        Set<String> filterSet = PreferenceManager.getDefaultSharedPreferences(context).
                getStringSet("friends_filter", defaultSet);
        // Each stored string is mapped to a tag and the matching switch is turned on. Switches
        // whose tags are absent stay as the layout left them, and a tag outside the four cases
        // checks nothing.
        for (String tagText : filterSet) {
            Tag tag = Tag.of(tagText);
            SwitchCompat switchCompat = null;
            switch (tag) {
                case FAVORITE:
                    switchCompat = favoritesSwitch;
                    break;
                case COMMON:
                    switchCompat = commonSwitch;
                    break;
                case IGNORED:
                    switchCompat = ignoredSwitch;
                    break;
                case REMOVED:
                    switchCompat = removedSwitch;
                    break;
            }
            if (switchCompat != null) {
                switchCompat.setChecked(true);
            }
        }
        dialog = new AlertDialog.Builder(context).setTitle(R.string.show_chats)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Rebuilt from scratch from the switches. Unchecking everything therefore
                        // stores an empty set, and that empty set is read back instead of the
                        // default on the next opening.
                        Set<String> filterSet = new HashSet<String>();
                        if (favoritesSwitch.isChecked()) {
                            // The string saved is each switch's view tag from the layout, so those
                            // tags must be texts that Tag.of maps back to the same switch.
                            filterSet.add(favoritesSwitch.getTag().toString());
                        }
                        if (commonSwitch.isChecked()) {
                            filterSet.add(commonSwitch.getTag().toString());
                        }
                        if (ignoredSwitch.isChecked()) {
                            filterSet.add(ignoredSwitch.getTag().toString());
                        }
                        if (removedSwitch.isChecked()) {
                            filterSet.add(removedSwitch.getTag().toString());
                        }
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                                ChatsFilterDialog.this.context).edit();
                        editor.putStringSet("friends_filter", filterSet);
                        // apply commits in memory at once and writes to disk in the background, so
                        // the listener below already sees the new set.
                        editor.apply();
                        listener.onFilterChanged();
                        dialog.dismiss();
                    }
                })
                .create();
    }

    //endregion

}
