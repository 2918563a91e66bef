/* Stand-in for the Android support library, which no registry here serves: only the members this app calls. */
package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Shows the drawer button in the toolbar; the toolbar's action bar turns its taps into the home
 * item that the activity handles.
 */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Activity activity;
    private final Toolbar toolbar;
    private final int openDescription;
    private final int closeDescription;
    private boolean open;

    /**
     * Ignores drawerLayout; the support library's toggle opens and closes that drawer on toolbar
     * taps.
     */
    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.activity = activity;
        this.toolbar = toolbar;
        this.openDescription = openDrawerContentDescRes;
        this.closeDescription = closeDrawerContentDescRes;
    }

    public void syncState() {
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size);
        toolbar.setNavigationContentDescription(activity.getString(open ? closeDescription : openDescription));
    }

    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        open = true;
        syncState();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        open = false;
        syncState();
    }
}
