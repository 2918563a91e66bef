/*
 * Picks the first fragment for profile recovery. While the current time is before the stored
 * recovery_key_ttl, the restore fragment is shown; otherwise the recovery-key fragment is shown.
 */
package mobi.evtalor;

import android.preference.PreferenceManager;

import unnamed.BaseConnectorFragment;
import unnamed.BaseKeyActivity;
import unnamed.RecoveryKeyFragment;
import unnamed.RestoreProfileFragment;

public class RestoreProfileActivity extends BaseKeyActivity {

    @Override
    protected final BaseConnectorFragment createFragment() {
        boolean isPending = System.currentTimeMillis()
                < PreferenceManager.getDefaultSharedPreferences(this).getLong("recovery_key_ttl", 0L);
        return isPending ? new RestoreProfileFragment() : new RecoveryKeyFragment();
    }
}
