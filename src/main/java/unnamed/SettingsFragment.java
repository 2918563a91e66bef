/*
 * A settings screen built from the preferences XML. onCreate tags the two notification list
 * preferences with their channel ids and adds change listeners. A theme change recreates the
 * activity with a theme flag in its intent. The save-to-gallery box turns on only once storage
 * permission is held, and otherwise requests it. Changing the messages mode clears the per-user
 * action map held by the connection's session.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import mobi.evtalor.ChatApplication;
import mobi.evtalor.R;
import mobi.evtalor.view.NotificationListPreference;

public final class SettingsFragment extends PreferenceFragment {
    private Context context;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // Kept for the theme listener, which reads the stored theme through it; all listeners
        // below assume the fragment is still attached to an activity.
        context = getActivity();
        ((NotificationListPreference) findPreference("notification_on_user")).channelId = "notification_on_user";
        ((NotificationListPreference) findPreference("notification_on_message")).channelId = "notification_on_message";
        ((ListPreference) findPreference("theme")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The listener runs before the new value is stored, so this compares the old theme
                // with the chosen one and recreates only when they differ.
                if (!ThemeUtils.getTheme(context).equals(newValue.toString())) {
                    // The extra goes on the activity's own intent, which the recreated activity
                    // receives again.
                    getActivity().getIntent().putExtra("theme", true);
                    getActivity().recreate();
                }

                // Returning true lets the new value be saved.
                return true;
            }
        });
        ((CheckBoxPreference) findPreference("save_to_gallery")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Non-boolean values fall through to the final return false and are refused.
                if (newValue instanceof Boolean) {
                    boolean val = (boolean) newValue;
                    // Turning the option off is always allowed.
                    if (!val) {
                        ((CheckBoxPreference) preference).setChecked(false);
                        return true;
                    } else {
                        // With no activity, the change is refused.
                        if (getActivity() != null) {
                            boolean permit = PermissionUtils.hasStoragePermission(getActivity());
                            if (permit) {
                                ((CheckBoxPreference) preference).setChecked(true);
                                return true;
                            } else {
                                // The change is refused for now, so the box stays off until the
                                // user changes it again while permission is held.
                                PermissionUtils.requestStoragePermission(getActivity());
                                return false;
                            }
                        }
                    }
                }
                return false;
            }
        });
        ((ListPreference) findPreference("messages_mode")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                ChatApplication app = (ChatApplication) getActivity().getApplication();
                FileTransferHandler handler = app.connectionManager.endpoint.handler;
                // Drops every user's cached actions; the chain from application to session must be
                // non-null here.
                handler.session.actionsManager.actionsByUser.clear();
                return true;
            }
        });
    }
}
