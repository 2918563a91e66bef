/* Stand-in for the Android support library, which no registry here serves: only the members this app calls. */
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

/** A view over a framework FragmentManager that shows the support fragments its hosts run. */
public class FragmentManager {
    final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public List<Fragment> getFragments() {
        final List<Fragment> fragments = new ArrayList<>();
        for (android.app.Fragment fragment : manager.getFragments()) {
            if (fragment instanceof Fragment.Host) {
                fragments.add(((Fragment.Host) fragment).target());
            }
        }
        return fragments;
    }
}
