package mobi.evtalor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import mobi.evtalor.fragment.auth.LogInFragment;
import unnamed.ProfileStore;
import unnamed.ReelProfileStore;
import unnamed.ThemeUtils;

/**
 * The launcher: signs straight into the main screen when a default profile is stored, else shows
 * the stored profiles and the create and restore buttons.
 */
public class LogInActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtils.getThemeStyle(this));
        super.onCreate(savedInstanceState);
        ReelProfileStore store = ((ChatApplication) getApplication()).profileStore;
        int index = ProfileStore.ProfilePreferences.getDefaultProfileId(this);
        if (ProfileStore.ProfilePreferences.isValidProfileId(index) && index < store.getCount()
                && !store.getProfile(index).isRemoved()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new LogInFragment()).commit();
        }
    }
}
