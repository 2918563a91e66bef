/* Stand-in for the Android support library, which no registry here serves: only the members this app calls. */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        // This returns a new wrapper on every call, while the library returns one manager.
        return new FragmentManager(getFragmentManager());
    }
}
