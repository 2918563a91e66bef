/*
 * The concrete main screen. It gives the base activity a ProfilePagerAdapter and routes presence,
 * typing, avatar, login and selection events to the matching search, friend-list and profile
 * pages. It drives a progress view in the toolbar and shows the profile's state and email in the
 * drawer header. onStart hooks listeners on the current profile, loads friends, cancels background
 * checks and disables the boot receiver. onDestroy schedules a message check unless the
 * notification setting is 1.
 */
package mobi.evtalor;

import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import mobi.evtalor.connector.pack.impl.notification.UserAvatarStatusResp;
import mobi.evtalor.connector.pack.impl.resp.TextInputResp;
import mobi.evtalor.profile.model.ReelProfile;
import mobi.evtalor.receiver.broadcast.BootReceiver;
import mobi.evtalor.view.ProgressView;

import unnamed.ActionListener;
import unnamed.AlarmCanceller;
import unnamed.ConnectorFragment;
import unnamed.EnabledStateListener;
import unnamed.FriendListFragment;
import unnamed.FriendsFragment;
import unnamed.ChangeListener;
import unnamed.NotificationSettings;
import unnamed.PackEvent;
import unnamed.PagerAdapterBase;
import unnamed.PresenceScheduler;
import unnamed.ProfileBlockFragment;
import unnamed.ProfileFragment;
import unnamed.ProfilePagerAdapter;
import unnamed.ProfileStore;
import unnamed.SearchButtonBarBlock;
import unnamed.SearchFragment;

public class MainActivity extends BaseMainActivity implements EnabledStateListener, ActionListener {

    private ProgressView progressView;

    /**
     * Fills the drawer header from the current profile: blocked or active state, plus the email.
     * Both the profile status listener and onPostLogin call it.
     */
    private void logOutToLogIn() {
        View headerView = navigationView.getHeaderView(0);
        TextView stateView = headerView.findViewById(R.id.user_state_view);
        TextView emailView = headerView.findViewById(R.id.user_email_view);
        ReelProfile reelProfile = getReelProfile();
        stateView.setText(reelProfile.isBanned() ? R.string.profile_blocked : R.string.profile_active);
        emailView.setText(reelProfile.getEmail());
    }

    @Override
    protected final PagerAdapterBase onTimeout() {
        return new ProfilePagerAdapter(this, getSupportFragmentManager());
    }

    @Override
    protected final void onUsersOnline(int onlineCount) {
        // Shows the count in each search page's history block, formatted through the online_number
        // string. The view is made visible first in case it starts hidden.
        for (ConnectorFragment fragment : pagerAdapter.getPages()) {
            if (fragment instanceof SearchFragment) {
                SearchButtonBarBlock searchHistoryFragment = ((SearchFragment) fragment).searchHistoryFragment;
                searchHistoryFragment.onlineCountView.setVisibility(View.VISIBLE);
                searchHistoryFragment.onlineCountView.setText(searchHistoryFragment.getString(R.string.online_number, onlineCount));
            }
        }
    }

    @Override
    protected final void onProfileSelected(int profileIndex, long profileId) {
        ReelProfile reelProfile = getReelProfile();
        // The index is stored only when no profile is loaded or the loaded one has a different
        // user id. For example, if the loaded profile has user id 42 and profileId is 42, nothing
        // is written.
        if (reelProfile == null || reelProfile.getUserId() != profileId) {
            ProfileStore.ProfilePreferences.setDefaultProfileId(this, profileIndex);
        }
    }

    @Override
    public final void setSubmitEnabled(boolean enabled) {
        for (ConnectorFragment fragment : pagerAdapter.getPages()) {
            if (fragment instanceof SearchFragment) {
                ((SearchFragment) fragment).searchResultsFragment.updateGenderSelection(enabled);
            }
        }
    }

    @Override
    protected final void processTextInput(PackEvent<Void, TextInputResp> event) {
        // Starts the typing indicator for the sending user in every friend-list page.
        for (ConnectorFragment fragment : pagerAdapter.getPages()) {
            if (fragment instanceof FriendListFragment) {
                ((FriendListFragment) fragment).startTyping(event.resp.fromUserId);
            }
        }
    }

    @Override
    public final void setLoading(boolean isLoading) {
        for (ConnectorFragment fragment : pagerAdapter.getPages()) {
            if (fragment instanceof SearchFragment) {
                ((SearchFragment) fragment).searchResultsFragment.updateAgeSelection(isLoading);
            }
        }
    }

    @Override
    protected final void processUserAvatarStatus(PackEvent<Void, UserAvatarStatusResp> event) {
        super.processUserAvatarStatus(event);
        for (ConnectorFragment fragment : pagerAdapter.getPages()) {
            if (fragment instanceof ProfileFragment) {
                ((ProfileFragment) fragment).refreshChildren();
            }
        }
    }

    @Override
    public final void showProgress() {
        super.showProgress();
        // The current visibility is checked first, so repeated calls leave the view as it is.
        if (progressView.getVisibility() != View.VISIBLE) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void hideProgress() {
        super.hideProgress();
        if (progressView.getVisibility() != View.GONE) {
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void invalidateOptionsMenuCompat() {
        // After the base class marks pages online, each search page reloads its history profiles.
        super.invalidateOptionsMenuCompat();
        for (ConnectorFragment fragment : pagerAdapter.getPages()) {
            if (fragment instanceof SearchFragment) {
                ((SearchFragment) fragment).searchHistoryFragment.loadProfiles();
            }
            if (fragment instanceof FriendsFragment) {
                ((FriendsFragment) fragment).getActiveListView();
            }
        }
    }

    @Override
    protected final void onConnectionLost() {
        super.onConnectionLost();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The base class handles request code 3 first, from the settings screen.
        super.onActivityResult(requestCode, resultCode, intent);
        // the lower 16 bits hold the request code without the fragment index
        switch (requestCode & 0xffff) {
            case 4:
            case 5:
                // Codes 4 and 5 go to the first ProfileFragment the fragment manager holds, with
                // the masked code; the return stops after that one.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof ProfileFragment) {
                        fragment.onActivityResult(requestCode & 0xffff, resultCode, intent);
                        return;
                    }
                }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Public, void and taking a View, which is the form an android:onClick attribute in a layout
     * calls.
     */
    public void onConnectClicked(View view) {
        getConnection().connect();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Looked up after super.onCreate has set the layout, then centred both ways inside the
        // toolbar.
        progressView = findViewById(R.id.toolbar_progress);
        Toolbar.LayoutParams holderLayoutParams = (Toolbar.LayoutParams) progressView.getLayoutParams();
        holderLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        progressView.setLayoutParams(holderLayoutParams);
    }

    @Override
    protected void onDestroy() {
        // The background message check is scheduled on the way out unless the
        // notification-on-message setting is 1. onStart cancels such work while the screen is
        // shown.
        if (NotificationSettings.getNotificationOnMessage(this) != 1) {
            PresenceScheduler.scheduleMessagesCheck(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // ConnectorActivity has finished the screen when no profile is left; nothing below applies.
        if (isFinishing()) {
            return;
        }
        // The status listener updates the header directly. The invalidate listener posts its page
        // refresh to the UI thread.
        getReelProfile().setOnStatusListener(new ChangeListener() {
            public void onChanged() {
                MainActivity.this.logOutToLogIn();
            }
        });
        getReelProfile().setOnInvalidateListener(new ChangeListener() {
            public void onChanged() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        for (ConnectorFragment fragment : MainActivity.this.pagerAdapter.getPages()) {
                            if (fragment instanceof ProfileFragment) {
                                ((ProfileFragment) fragment).refreshChildren();
                            }
                            if (fragment instanceof SearchFragment) {
                                ((SearchFragment) fragment).searchResultsFragment.refreshSelections();
                            }
                        }
                    }
                });
            }
        });
        // Friends are loaded for the current profile's user id on every start.
        getFriendCache().loadFriends(getReelProfile().getUserId());
        // Depending on JobScheduler support, either all scheduled jobs or the alarm are cancelled,
        // so no background check runs while this screen is up.
        if (PresenceScheduler.supportsJobScheduler()) {
            JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                jobScheduler.cancelAll();
            }
        } else {
            AlarmCanceller.cancelAlarm(this);
        }
        ComponentName receiver = new ComponentName(this, BootReceiver.class);
        PackageManager pm = getPackageManager();
        // BootReceiver is disabled; DONT_KILL_APP keeps the running process alive through the
        // change.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public final void onPostLogin() {
        super.onPostLogin();
        // After login, each profile page is refreshed and its info block is told that gender and
        // age changed. The drawer header is then refilled.
        for (ConnectorFragment f : pagerAdapter.getPages()) {
            if (f instanceof ProfileFragment) {
                ProfileFragment profileFragment = (ProfileFragment) f;
                profileFragment.refreshChildren();
                ProfileBlockFragment profileInfoFragment = profileFragment.profileInfoFragment;
                profileInfoFragment.notifyGenderChanged();
                profileInfoFragment.notifyAgeChanged();
            }
        }
        logOutToLogIn();
    }

    @Override
    public final void onAction() {
        // Each search page reloads its history profiles.
        for (ConnectorFragment fragment : pagerAdapter.getPages()) {
            if (fragment instanceof SearchFragment) {
                ((SearchFragment) fragment).searchHistoryFragment.loadProfiles();
            }
        }
    }
}
