/*
 * Shows other users' profiles as a paged list or grid, and opens a profile dialog that can lead to
 * a chat. onCreate wires the views, reads the view mode and page size, then calls onTimeout to
 * attach the single shared adapter to the list or the grid, as the mode picks. Scrolling calls
 * onLoadMore, which stores the new offset and runs onAction. onAction registers a response
 * listener for type 31 and sends a LimitData request; progress shows once the send succeeds, and
 * the returned profiles are appended when the response arrives. Status events and avatar loads
 * rebind only the matching visible row through refreshUserItem.
 */
package mobi.evtalor;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import mobi.evtalor.connector.pack.binary.data.LimitData;
import mobi.evtalor.connector.pack.impl.data.complex.ProfileItemData;
import mobi.evtalor.connector.pack.impl.resp.GetProfilesResp;
import mobi.evtalor.view.ProgressView;

import unnamed.AsyncResponseListener;
import unnamed.AvatarCache;
import unnamed.AvatarListener;
import unnamed.PackEvent;
import unnamed.PagingScrollListener;
import unnamed.ProfileDialog;
import unnamed.ProfileListAdapter;
import unnamed.SendListener;
import unnamed.ToastHelper;
import unnamed.ViewModeUtils;

public class UsersActivity extends ConnectorActivity {
    /**
     * Progress indicator placed in the toolbar; its visibility is changed through
     * setProgressVisibility.
     */
    private ProgressView progressView;
    private ListView listView;
    private GridView gridView;
    /**
     * One adapter shared by the list and the grid; it holds the loaded profiles, and onTimeout
     * keeps it attached to only the view on screen.
     */
    private ProfileListAdapter adapter;
    /**
     * Taken from the application's connectorHolder; it supplies avatars to the adapter and the
     * profile dialog, and it reports when an avatar has loaded.
     */
    private AvatarCache listenerHub;
    /**
     * Page size read from download_users_limit; it is sent in every request and given to each
     * paging scroll listener.
     */
    private int limit;
    /**
     * Offset of the next page to request; it starts at 0 and is replaced on each onLoadMore.
     */
    private int offset;
    /**
     * View mode string, read once in onCreate; onTimeout and refreshUserItem both switch on it.
     */
    private String mode;

    /**
     * Rebuilds the shown view after a configuration change, so the grid takes grid_user_columns
     * again for the new configuration while keeping its scroll position.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onTimeout();
    }

    /**
     * Returns true after showing the banned dialog when the current profile is banned, so callers
     * can stop before sending a request or opening a chat.
     */
    private boolean redirectIfBanned() {
        if (getReelProfile().isBanned()) {
            showBannedDialog();
            return true;
        }
        return false;
    }

    /**
     * Attaches the shared adapter to the view chosen by mode and detaches it from the other, so
     * only one view binds rows at a time.
     */
    private void onTimeout() {
        // view mode "2" shows the grid, any other mode the list
        int flag = -1;
        switch (mode) {
            case "1":
                flag = 1;
                break;
            case "2":
                flag = 0;
                break;
        }
        if (flag == 0) {
            // The first visible position comes from whichever view is on screen now, so switching
            // keeps the user near the same item. For example, if the list starts at item 12, the
            // grid is scrolled to 12.
            int gridPosition = gridView.getVisibility() == View.VISIBLE
                    ? gridView.getFirstVisiblePosition() : listView.getFirstVisiblePosition();
            gridView.setNumColumns(getResources().getInteger(R.integer.grid_user_columns));
            gridView.setAdapter(adapter);
            gridView.setVisibility(View.VISIBLE);
            gridView.setSelection(gridPosition);
            // Each call installs a fresh scroll listener and a fresh click listener on the view
            // being shown.
            gridView.setOnScrollListener(logOutToLogIn());
            gridView.setOnItemClickListener(createItemClickListener());
            // Setting the hidden view's adapter to null stops that view from observing the shared
            // adapter.
            listView.setAdapter(null);
            listView.setVisibility(View.GONE);
        } else {
            int listPosition = listView.getVisibility() == View.VISIBLE
                    ? listView.getFirstVisiblePosition() : gridView.getFirstVisiblePosition();
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            listView.setSelection(listPosition);
            listView.setOnScrollListener(logOutToLogIn());
            listView.setOnItemClickListener(createItemClickListener());
            gridView.setAdapter(null);
            gridView.setVisibility(View.GONE);
        }
    }

    /**
     * Skips the call when the visibility already matches.
     */
    private void setProgressVisibility(int visibility) {
        if (progressView.getVisibility() != visibility) {
            progressView.setVisibility(visibility);
        }
    }

    /**
     * Rebinds one row in place. It scans only the on-screen positions for an item whose id equals
     * toUserId, then hands that row's existing child view to getView so the row is redrawn without
     * notifying the whole adapter. If the user is not on screen, nothing happens.
     */
    private void refreshUserItem(long toUserId) {

        int flag = -1;
        switch (mode) {
            case "1":
                flag = 1;
                break;
            case "2":
                flag = 0;
                break;
        }
        // Uses the same mode test as onTimeout, so it inspects the view that currently holds the
        // adapter.
        AbsListView view = flag == 0 ? gridView : listView;

        int firstVisible = view.getFirstVisiblePosition();
        int lastVisible = view.getLastVisiblePosition();
        for (int i = firstVisible; i <= lastVisible; i++) {
            if (toUserId == view.getItemIdAtPosition(i)) {
                // getChildAt indexes only the visible children, so the adapter position is shifted
                // by firstVisible; for example, position 15 with firstVisible 12 is child 3.
                View convertView = view.getChildAt(i - firstVisible);

                view.getAdapter().getView(i, convertView, view);
                return;
            }
        }
    }

    /**
     * Requests one page at the current limit and offset, unless the user is banned. The type 31
     * listener hides progress and appends the returned items to the adapter. Progress is shown
     * only after the send succeeds, and runOnUiThread makes sure the view is touched on the UI
     * thread whatever thread calls onSuccess.
     */
    private void onAction() {
        if (redirectIfBanned()) return;

        getConnection().endpoint.handler.registerListener(31, new AsyncResponseListener<Void, GetProfilesResp>() {
            @Override
            public void onResponse(PackEvent<Void, GetProfilesResp> event) {
                hideProgress();
                adapter.profiles.addAll(event.resp.listData.items);
                adapter.notifyDataSetChanged();
            }
        });

        // The request carries the field values as they are at this moment, so a caller must set
        // offset before calling.
        final LimitData limitData = new LimitData.Builder()
                .limit(limit)
                .offset(offset)
                .data;
        getConnection().client.sendLimit(limitData, new SendListener() {
            @Override
            public void onError(Object reason) {

            }

            @Override
            public void onSuccess(Object response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress();
                    }
                });
            }
        });
    }

    /**
     * Handle scroll of list.
     */
    private PagingScrollListener logOutToLogIn() {
        return new PagingScrollListener(limit) {
            @Override
            public void onItemVisible(int position) {

            }

            @Override
            public void onItemHidden(int position) {

            }

            @Override
            public void onLoadMore(int offset) {
                // The offset is stored before onAction because onAction reads the field to build
                // the request.
                UsersActivity.this.offset = offset;
                onAction();
            }
        };
    }

    /**
     * Opens a profile dialog for the tapped row; taps are ignored while the client is not
     * connected. The id, name and net status are copied out first because the chat callback uses
     * them later.
     */
    private AdapterView.OnItemClickListener createItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!getConnection().client.isConnected()) {
                    return;
                }

                final ProfileItemData profile = adapter.getProfile(position);

                final long userId = profile.userId;
                final String name = profile.nameData.name;
                final int netStatus = profile.netStatusData.status;

                // The cached avatar for this user is shown in the dialog.
                RoundedBitmapDrawable avatar = listenerHub.getAvatar(userId);

                final ProfileDialog dialog = new ProfileDialog(
                        UsersActivity.this, userId, name, netStatus, avatar, getConnection(),
                        new ProfileDialog.ChatListener() {
                            @Override
                            public void onChat() {
                                // Before a chat opens, three checks run in order: the banned check
                                // again, then the friend cache limit, then readiness. A user who
                                // is neither a friend nor ready to chat gets a toast naming them
                                // instead.
                                if (redirectIfBanned()) return;

                                if (getFriendCache().isFull()) {
                                    showMaxChatsDialog();
                                    return;
                                }

                                boolean isFriend = getFriendCache().hasFriend(userId);
                                boolean isActive = profile.serviceData.isReadyToChat();
                                if (!isFriend && !isActive) {
                                    ToastHelper.showToast(UsersActivity.this,
                                            getString(R.string.user_not_ready_for_new_chat, name));
                                    return;
                                }
                                // ChatActivity receives the user id as toUserId, and the name and
                                // net status in a bundle under ext_search_bundle.
                                Intent intent = new Intent(UsersActivity.this, ChatActivity.class);
                                intent.putExtra("toUserId", userId);

                                Bundle bundle = new Bundle();
                                bundle.putString("name", name);
                                bundle.putInt("online", netStatus);
                                intent.putExtra("ext_search_bundle", bundle);

                                startActivity(intent);
                            }
                        });
                dialog.show();
            }
        };
    }

    @Override
    public final void onUserStatusEvent(long userId, int userStatus) {
        // updateState reports whether the adapter's data changed; only then is the matching
        // visible row rebound.
        if (adapter.updateState(userId, userStatus)) {
            refreshUserItem(userId);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The avatar listener is added under the key UsersActivity here and removed under the same
        // key in onStop, so rows refresh on avatar load only while the screen is started.
        listenerHub.addListener("UsersActivity", new AvatarListener() {
            @Override
            public void onAvatarLoaded(final long loadedId) {
                refreshUserItem(loadedId);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        listenerHub.removeListener("UsersActivity");
    }

    @Override
    public final void onUserIdReceived(long userId) {
        showNewMessageNotification(userId);
    }

    @Override
    public final void showProgress() {
        super.showProgress();
        setProgressVisibility(View.VISIBLE);
    }

    @Override
    public final void hideProgress() {
        super.hideProgress();
        setProgressVisibility(View.GONE);
    }

    /**
     * Once a connection already exists, requests a page at the current offset.
     */
    @Override
    public final void onAlreadyConnected() {
        super.onAlreadyConnected();
        onAction();
    }

    /**
     * Each base menu refresh also requests a page at the current offset.
     */
    @Override
    protected final void invalidateOptionsMenuCompat() {
        super.invalidateOptionsMenuCompat();
        onAction();
    }

    /**
     * On connection loss the adapter is refreshed and the toolbar progress is hidden directly,
     * without going through hideProgress.
     */
    @Override
    protected final void onConnectionLost() {
        super.onConnectionLost();
        adapter.refresh();
        setProgressVisibility(View.GONE);
    }

    /**
     * Handled the same way as a lost connection.
     */
    @Override
    public final void onNoNetwork() {
        super.onNoNetwork();
        adapter.refresh();
        setProgressVisibility(View.GONE);
    }

    /**
     * Click handler that asks the connection to connect again.
     */
    public void onConnectClicked(View v) {
        getConnection().connect();
    }

    //
    // Activity overridden
    //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_users);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        progressView = findViewById(R.id.toolbar_progress);

        // Centers the progress view inside the toolbar.
        Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams)
                progressView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        progressView.setLayoutParams(layoutParams);

        bindStatusViews();

        listView = findViewById(android.R.id.list);
        gridView = findViewById(R.id.grid);

        // listenerHub and mode must be set before the adapter is built and onTimeout runs, since
        // the adapter takes listenerHub and onTimeout switches on mode.
        ChatApplication application = (ChatApplication) getApplication();
        listenerHub = application.connectorHolder;
        mode = ViewModeUtils.getViewMode(this);

        adapter = new ProfileListAdapter(this, listenerHub);
        // limit must be read before onTimeout, which passes it to the scroll listener it creates.
        limit = getResources().getInteger(R.integer.download_users_limit);
        offset = 0;
        onTimeout();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.abc_users_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the home button is handled here, and it acts like Back.
        if (id != android.R.id.home) return super.onOptionsItemSelected(item);
        onBackPressed();
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
}
