/*
 * Picks the first fragment for profile creation. While the current time is before the stored
 * creation_key_ttl, the pending-key fragment is shown; otherwise the creation-key fragment is
 * shown.
 */
package mobi.evtalor;

import android.preference.PreferenceManager;

import unnamed.BaseConnectorFragment;
import unnamed.BaseKeyActivity;
import unnamed.CreationKeyFragment;
import unnamed.KeyPendingFragment;

public class CreateProfileActivity extends BaseKeyActivity {

    @Override
    protected final BaseConnectorFragment createFragment() {
        boolean isPending = System.currentTimeMillis()
                < PreferenceManager.getDefaultSharedPreferences(this).getLong("creation_key_ttl", 0L);
        return isPending ? new KeyPendingFragment() : new CreationKeyFragment();
    }
}
