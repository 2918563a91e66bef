/*
 * Base for the main screen. It sets up the toolbar, a navigation drawer and a ViewPager whose
 * adapter comes from the subclass through onTimeout, then passes connection and user events from
 * ConnectorActivity on to the pager's pages. Drawer items open a feedback mail chooser, the about,
 * terms and privacy dialogs, settings, logout and profile removal. Settings is started under
 * request code 3 and can recreate the activity for a theme change. Open dialogs are flagged in the
 * saved state and reopened on restore. onDestroy clears application-wide holders and disconnects.
 */
package mobi.evtalor;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import mobi.evtalor.preference.SettingsActivity;

import unnamed.AboutDialog;
import unnamed.ChatClient;
import unnamed.ConfirmDialog;
import unnamed.ConnectorFragment;
import unnamed.FriendListFragment;
import unnamed.Links;
import unnamed.PagerAdapterBase;
import unnamed.ProfileStore;
import unnamed.RemoveProfilePack;
import unnamed.RemoveProfileRequest;
import unnamed.SendListener;
import unnamed.ToastHelper;
import unnamed.WebViewDialog;

/**
 * Subclasses supply the pager adapter and react to a profile passed in the launch extras. Several
 * event handlers are final, so the page updates for those events happen only here.
 */
public abstract class BaseMainActivity extends ConnectorActivity implements NavigationView.OnNavigationItemSelectedListener {

    protected DrawerLayout drawerLayout;
    /**
     * Assigned only in onCreate from onTimeout. The event handlers below loop over its pages, so
     * they depend on onCreate having run.
     */
    protected PagerAdapterBase pagerAdapter;
    private ActionBarDrawerToggle drawerToggle;
    protected NavigationView navigationView;

    /**
     * Kept so that onSaveInstanceState can tell whether each dialog is showing. Each show method
     * replaces the previous instance.
     */
    private AboutDialog infoDialog;
    private WebViewDialog termsDialog;
    private WebViewDialog privacyDialog;

    /**
     * Rebuilds the whole adapter of each friend-list page and skips pages of other types. Status
     * and recommendation events use it because more than one row may change.
     */
    private void refreshFragments() {
        for (ConnectorFragment fragment : pagerAdapter.getPages()) {
            if (fragment instanceof FriendListFragment) {
                ((FriendListFragment) fragment).refreshAdapter();
            }
        }
    }

    private void showInfoDialog() {
        infoDialog = new AboutDialog(this);
        infoDialog.show();
    }

    private void showTermsDialog() {
        termsDialog = new WebViewDialog(this, R.string.terms_of_use, Links.getTermsUrl());
        termsDialog.show();
    }

    private void showPrivacyDialog() {
        // The privacy policy loads from the bundled assets folder rather than from a URL supplied
        // by Links.
        privacyDialog = new WebViewDialog(this, R.string.privacy_policy, "file:///android_asset/evtalor-privacy-policy.htm");
        privacyDialog.show();
    }

    /**
     * Supplies the pager adapter. onCreate calls it once, after the drawer is wired.
     */
    abstract protected PagerAdapterBase onTimeout();

    /**
     * onCreate calls this before the layout is set, and only when the launch extras carry both a
     * real index and a nonzero id.
     */
    abstract protected void onProfileSelected(int profileIndex, long profileId);

    @Override
    final protected void onUserIdEvent(long userId) {
        // Redraws only the row for that user instead of the whole list.
        for (ConnectorFragment fragment : pagerAdapter.getPages()) {
            if (fragment instanceof FriendListFragment) {
                ((FriendListFragment) fragment).refreshItem(userId);
            }
        }
    }

    @Override
    final protected void onUserStatusEvent(long userId, int status) {
        refreshFragments();
    }

    @Override
    final protected void onRecommendUpdate() {
        refreshFragments();
    }

    @Override
    final public void onAlreadyConnected() {
        super.onAlreadyConnected();
        // Every page is marked online after the base class has handled the event.
        for (ConnectorFragment fragment : pagerAdapter.getPages()) {
            fragment.setOnline();
        }
    }

    @Override
    final public void onUserIdReceived(long userId) {
        // resumed comes from the base class. While the screen is in front no notification is
        // raised; otherwise one is shown for that user id.
        if (resumed) {
            return;
        }
        showNewMessageNotification(userId);
    }

    @Override
    protected void invalidateOptionsMenuCompat() {
        super.invalidateOptionsMenuCompat();
        // Every page is also marked online whenever the base class invalidates the options menu.
        for (ConnectorFragment fragment : pagerAdapter.getPages()) {
            fragment.setOnline();
        }
    }

    @Override
    protected void onConnectionLost() {
        super.onConnectionLost();
        // Every page is marked offline. onNoNetwork below instead lets each page re-read its own
        // online state.
        for (ConnectorFragment fragment : pagerAdapter.getPages()) {
            fragment.setOffline();
        }
    }

    @Override
    final public void onNoNetwork() {
        super.onNoNetwork();
        for (ConnectorFragment fragment : pagerAdapter.getPages()) {
            fragment.refreshOnline();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 3 with RESULT_OK is acted on; that is the code the settings item
        // starts SettingsActivity with. The activity is recreated when the boolean extra theme is
        // true. Any other result, or a null intent, leaves the screen unchanged.
        if (resultCode == RESULT_OK && requestCode == 3) {
            if (data != null) {
                boolean changeTheme = data.getBooleanExtra("theme", false);
                if (changeTheme) {
                    recreate();
                    return;
                }
                return;
            }
            return;
        }
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        // Every branch falls through to closing the drawer, and returning true marks the item as
        // handled.
        switch (menuItem.getItemId()) {
            case R.id.nav_feedback:
                String intentTitle = getString(R.string.feedback);
                String subject = getString(R.string.app_name);
                try {
                    // ACTION_SENDTO with a mailto URI offers only apps that handle mail. If
                    // starting the chooser throws, a toast is shown instead.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@mail.example"));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    startActivity(android.content.Intent.createChooser(emailIntent, intentTitle));
                } catch (Exception e) {
                    ToastHelper.showToast(this, R.string.no_activity_found);
                }
                break;
            case R.id.nav_info:
                showInfoDialog();
                break;
            case R.id.nav_logout:
                // The default profile id is cleared before the login screen starts, and finish
                // removes this screen from the back stack.
                ProfileStore.ProfilePreferences.clearDefaultProfileId(this);
                startActivity(new Intent(this, LogInActivity.class));
                finish();
                break;
            case R.id.nav_privacy:
                showPrivacyDialog();
                break;
            case R.id.nav_remove_profile:
                // Nothing is sent unless the user confirms in the dialog.
                ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.do_you_want_to_remove_profile));
                confirmDialog.listener = new ConfirmDialog.ConfirmListener() {
                    public void onConfirmed() {
                        ChatClient frontend = BaseMainActivity.this.getConnection().client;
                        SendListener listener = new SendListener() {
                            // Errors are ignored; only a successful send changes the screen.
                            public void onError(Object result) {
                            }

                            public void onSuccess(Object result) {
                                // runOnUiThread runs the body at once when already on the UI
                                // thread and posts it otherwise, so the view change works
                                // whichever thread delivers the callback.
                                BaseMainActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        BaseMainActivity.this.showProgress();
                                    }
                                });
                            }
                        };
                        // The request carries the current client's userId in both arguments.
                        RemoveProfileRequest removeProfileRequest = new RemoveProfileRequest(frontend.userId, frontend.userId);
                        RemoveProfilePack removeProfilePack = new RemoveProfilePack(removeProfileRequest);
                        frontend.sendLater(removeProfilePack, listener);
                    }
                };
                confirmDialog.show();
                break;
            case R.id.nav_settings:
                // Request code 3 matches the check in onActivityResult.
                startActivityForResult(new Intent(this, SettingsActivity.class), 3);
                break;
            case R.id.nav_terms:
                showTermsDialog();
                break;
            default:
                break;
        }
        drawerLayout.closeDrawer(navigationView);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Only when the drawer is closed does it leave the
        // screen.
        if (drawerLayout != null && navigationView != null
                && drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawer(navigationView);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Forwarded so that the drawer toggle's indicator matches the new configuration.
        drawerToggle.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // An index of -1 or an id of 0 counts as absent, and both must be present. For
            // example, profileIndex 1 with profileId 0 skips onProfileSelected.
            int profileIndex = extras.getInt("profileIndex", -1);
            long profileId = extras.getLong("profileId", 0L);
            if (profileIndex != -1 && profileId != 0) {
                onProfileSelected(profileIndex, profileId);
            }
        }
        setContentView(R.layout.activity_main);
        Toolbar mainToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mainToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // Binds the connection status views after the toolbar is set but before the drawer and
        // pager are wired up.
        bindStatusViews();
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The toggle ties the toolbar's home icon to the drawer. Added as a drawer listener, it
        // updates the icon as the drawer slides.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, mainToolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        pagerAdapter = onTimeout();
        ViewPager mainPager = findViewById(R.id.pager);
        mainPager.setAdapter(pagerAdapter);
        // The pager opens on the page the adapter saved last time, and the listener below saves
        // every new selection.
        mainPager.setCurrentItem(pagerAdapter.loadSavedPage());
        mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // On each page change the position is saved, the options menu is rebuilt for the new
            // page, and any action mode in the friend-list pages is ended.
            public void onPageSelected(int position) {
                pagerAdapter.savePage(position);
                supportInvalidateOptionsMenu();
                for (ConnectorFragment f : pagerAdapter.getPages()) {
                    if (f instanceof FriendListFragment) {
                        ((FriendListFragment) f).finishActionMode();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        ((ChatApplication) getApplication()).connectorHolder.clear();
        ((ChatApplication) getApplication()).sessionStore.clear();
        ((ChatApplication) getApplication()).configHolder.clear();
        // Teardown order: the three application holders are cleared, any friend load in progress
        // is cancelled and the connection is dropped, all before the base class is destroyed.
        getFriendCache().cancelLoad();
        getConnection().disconnect();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The home button toggles the drawer instead of navigating up.
            if (drawerLayout.isDrawerOpen(navigationView)) {
                drawerLayout.closeDrawer(navigationView);
            } else {
                drawerLayout.openDrawer(navigationView);
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        // After state restore, syncState makes the toggle's icon match whether the drawer is open.
        drawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // These flags come from onSaveInstanceState; each one that is set opens a fresh dialog.
        if (bundle.getBoolean("sr_info_dialog")) {
            showInfoDialog();
        }
        if (bundle.getBoolean("sr_terms_dialog")) {
            showTermsDialog();
        }
        if (bundle.getBoolean("sr_privacy_dialog")) {
            showPrivacyDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Each dialog that is showing is flagged and dismissed so it does not stay attached to the
        // window being torn down. onRestoreInstanceState rebuilds it from the flag.
        if (infoDialog != null && infoDialog.dialog.isShowing()) {
            bundle.putBoolean("sr_info_dialog", true);
            infoDialog.dialog.dismiss();
        }
        if (termsDialog != null && termsDialog.dialog.isShowing()) {
            bundle.putBoolean("sr_terms_dialog", true);
            termsDialog.dialog.dismiss();
        }
        if (privacyDialog != null && privacyDialog.dialog.isShowing()) {
            bundle.putBoolean("sr_privacy_dialog", true);
            privacyDialog.dialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            // Each time the screen becomes visible, all of the app's shown notifications are
            // removed.
            mNotificationManager.cancelAll();
        }
    }
}
