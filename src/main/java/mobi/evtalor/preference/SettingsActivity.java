package mobi.evtalor.preference;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.SettingsFragment;
import unnamed.ThemeUtils;

/**
 * Hosts the settings; tells the main screen on return whether the theme was changed.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtils.getThemeStyle(this));
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent().putExtra("theme", getIntent().getBooleanExtra("theme", false)));
        super.finish();
    }
}
