/*
 * Shows the friends from a host-supplied FriendCache in either a list or a grid, picked by a view
 * mode read once in onCreate. Both views are inflated, and onActivityCreated binds the adapter to
 * the active one and hides the other. Order matters: onAttach must set storage before onCreate
 * builds the adapter from it, and onCreate must set layoutMode before onActivityCreated switches
 * on it. Selection callbacks from the adapter start, update or end a support action mode. Typing
 * indicators are set through storage and cleared later by per-friend tasks on a single-thread
 * scheduler. The share methods rebind item clicks so that they open ChatActivity with a payload.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import mobi.evtalor.ChatActivity;
import mobi.evtalor.R;
import mobi.evtalor.friend.model.Friend;

public abstract class FriendListFragment extends ConnectorFragment implements FriendStateListener {
    /**
     * Null whenever no action mode is showing; isActionModeActive relies on this.
     */
    protected ActionMode actionMode;
    protected FriendCache storage;
    protected FriendListAdapter adapter;
    protected ConfirmDialog optionsDialog;
    protected TextInputDialog confirmDialog;

    /**
     * Delay in milliseconds before a friend's typing indicator is cleared.
     */
    private int typingTimeout;
    /**
     * "2" selects the grid; any other value falls back to the list.
     */
    private String layoutMode;
    private View rootView;
    private ListView listView;
    private GridView gridView;
    private ScheduledExecutorService scheduler;
    /**
     * At most one pending reset task per friend id; it is only read and changed on the main
     * thread.
     */
    private LongSparseArray<ScheduledFuture<?>> typingTasks;

    public FriendListFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Both views come from the same layout, and the one not in use is hidden in
        // onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_friends, container, false);

        listView = rootView.findViewById(android.R.id.list);
        gridView = rootView.findViewById(R.id.grid);

        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Same choice as getActiveListView: "2" is the grid, and anything else, including "1", is
        // the list.
        switch (layoutMode) {
            case "2":
                gridView.setNumColumns(getResources().getInteger(R.integer.grid_friend_columns));
                gridView.setAdapter(adapter);
                gridView.setEmptyView(rootView.findViewById(R.id.empty_grid));
                gridView.setVisibility(View.VISIBLE);
                // Takes the scroll position from the other view so that a switch keeps the same
                // rows in sight; on a fresh layout both report 0.
                gridView.setSelection(listView.getFirstVisiblePosition());
                gridView.setOnItemClickListener(createItemClickListener());
                gridView.setOnItemLongClickListener(createItemLongClickListener());

                // The hidden view loses its adapter and empty view so that only the active one
                // reacts to data changes.
                listView.setAdapter(null);
                listView.setVisibility(View.GONE);
                if (listView.getEmptyView() != null) {
                    listView.getEmptyView().setVisibility(View.GONE);
                }
                break;

            case "1":
            default:
                listView.setAdapter(adapter);
                listView.setEmptyView(rootView.findViewById(R.id.empty_list));
                listView.setVisibility(View.VISIBLE);
                listView.setSelection(gridView.getFirstVisiblePosition());
                listView.setOnItemClickListener(createItemClickListener());
                listView.setOnItemLongClickListener(createItemLongClickListener());

                gridView.setAdapter(null);
                gridView.setVisibility(View.GONE);
                if (gridView.getEmptyView() != null) {
                    gridView.getEmptyView().setVisibility(View.GONE);
                }
        }

        // Passing the connected state as the skip flag means friends are marked offline only when
        // there is no live connection.
        setAllFriendsOffline(isConnected());
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results other than RESULT_OK are dropped here, including for request codes the
        // superclass would handle.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 1 is used by the share methods when they launch ChatActivity, and
                // those results are consumed without action.
                case 1:
                    break;

                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                // Same pre-API-23 guard as ConnectorFragment; the Context overload does the
                // assignment on newer platforms.
                storage = ((FriendCacheProvider) activity).getFriendCache();
            } catch (final ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement FriendStorageProvider");
            }
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        try {
            storage = ((FriendCacheProvider) context).getFriendCache();
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement FriendStorageProvider");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a context the fields below stay null, and later lifecycle calls that use them
        // would fail.
        if (getContext() == null)
            return;

        layoutMode = ViewModeUtils.getViewMode(getContext());
        adapter = new FriendListAdapter(getContext(), layoutMode);
        typingTimeout = getResources().getInteger(R.integer.receive_typing_timeout);
        scheduler = Executors.newSingleThreadScheduledExecutor();
        typingTasks = new LongSparseArray<>();

        // Storage must already be set by onAttach, because the adapter reads friends from this
        // reference.
        adapter.friendStore = storage;
        adapter.listener = this;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Open dialogs and the action mode are closed here rather than saved into outState.
        if (optionsDialog != null && optionsDialog.dialog.isShowing())
            optionsDialog.dialog.dismiss();

        if (confirmDialog != null && confirmDialog.dialog.isShowing())
            confirmDialog.dialog.dismiss();

        if (isActionModeActive())
            finishActionMode();
    }

    @Override
    public void onDestroy() {
        // The executor stops taking new work; each future is then cancelled with interruption and
        // the map emptied, so no reset is posted after destruction.
        scheduler.shutdown();
        for (int i = 0; i < typingTasks.size(); ++i)
            typingTasks.valueAt(i).cancel(true);
        typingTasks.clear();

        super.onDestroy();
    }

    @Override
    public void onSelectionChanged() {
        // Example: the first selected friend gives a count of 1 and starts the action mode titled
        // "1"; a second gives "2" and a menu refresh; clearing both gives 0 and ends the mode.
        final int selectedCount = adapter.selectedFriends.size();

        if (!isActionModeActive()) {
            if (selectedCount > 0 && getActivity() != null) {
                actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(createActionModeCallback());

                if (actionMode != null)
                    actionMode.setTitle(String.valueOf(selectedCount));
            }
        } else {
            if (selectedCount > 0) {
                actionMode.setTitle(String.valueOf(selectedCount));
                actionMode.invalidate();
            } else {
                finishActionMode();
            }
        }

        // Runs on every path so the rows redraw their selection state.
        adapter.notifyDataSetChanged();
    }

    protected final boolean isActionModeActive() {
        return actionMode != null;
    }

    protected final void invalidateActionMode() {
        if (isActionModeActive())
            actionMode.invalidate();
    }

    public final void finishActionMode() {
        if (isActionModeActive()) {
            actionMode.finish();
            // Cleared by hand so that the next selection starts a new mode rather than reusing a
            // finished one.
            actionMode = null;
        }
    }

    public final void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    final void cancelTyping(final long friendId) {
        final ScheduledFuture<?> typingTask = typingTasks.get(friendId);
        if (typingTask != null) {
            // cancel(false) lets a reset that is already running finish; removing the entry lets
            // the next startTyping schedule a fresh task.
            typingTask.cancel(false);
            typingTasks.remove(friendId);
        }
    }

    public final void startTyping(final long friendId) {
        // The flag is set before the timer restarts, so each new typing event keeps the indicator
        // on.
        storage.setFriendTyping(friendId, true);

        // Restarting the timer extends the indicator: with a timeout of T ms, events at 0 and T/2
        // clear the flag at 1.5T.
        cancelTyping(friendId);
        // The task fires on the scheduler thread and hands the reset to the main thread, where
        // typingTasks is changed. After its first run it clears the flag and cancels itself, so
        // the fixed delay never repeats.
        typingTasks.put(friendId, scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        storage.setFriendTyping(friendId, false);
                        cancelTyping(friendId);
                    }
                });
            }
        }, typingTimeout, typingTimeout, TimeUnit.MILLISECONDS));
    }

    protected abstract AdapterView.OnItemClickListener createItemClickListener();

    protected abstract AdapterView.OnItemLongClickListener createItemLongClickListener();

    protected abstract ActionMode.Callback createActionModeCallback();

    // Marks every online friend offline unless told to skip, and notifies the cache listener on change
    private void setAllFriendsOffline(boolean skipOnlineFriends) {
        if (!skipOnlineFriends) {
            // Goes straight to the cache's underlying store and marks friends there, bypassing the
            // adapter.
            final FriendCache cache = this.storage;
            // Tracks whether any friend changed, so the listener fires once for the whole pass,
            // and not at all if nobody was online.
            boolean changed = false;
            for (Friend friend : cache.friendStore.getFriends()) {
                if (friend.isOnline()) {
                    friend.offline();
                    changed = true;
                }
            }
            if (changed && cache.listener != null) {
                cache.listener.onClear();
            }
        }
    }

    public void shareUriToChat(final Uri uri) {
        // Rebinds whichever view is active; the listeners set in onActivityCreated are replaced
        // until that method runs again.
        final AbsListView listView = getActiveListView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getActivity() == null)
                    return;

                Intent intent = new Intent(getContext(), ChatActivity.class);
                // The tapped row's adapter item id is sent as the chat target, and request code 1
                // matches the case ignored in onActivityResult.
                intent.putExtra("toUserId", id);
                intent.putExtra("shareImage", uri);
                getActivity().startActivityForResult(intent, 1);
            }
        });
        // Long-click is turned off so that selection and the action mode cannot start while
        // choosing a share target.
        listView.setOnItemLongClickListener(null);
    }

    public void shareTextToChat(final String message) {
        final AbsListView listView = getActiveListView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getActivity() == null)
                    return;

                // Same flow as shareUriToChat, carrying the text under "shareText".
                Intent intent = new Intent(getContext(), ChatActivity.class);
                intent.putExtra("toUserId", id);
                intent.putExtra("shareText", message);
                getActivity().startActivityForResult(intent, 1);
            }
        });
        listView.setOnItemLongClickListener(null);
    }

    public void shareImagesToChat(final ArrayList<Uri> uris) {
        final AbsListView listView = getActiveListView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getActivity() == null)
                    return;

                // Same flow as shareUriToChat, carrying the whole list of URIs under
                // "shareImages".
                Intent intent = new Intent(getContext(), ChatActivity.class);
                intent.putExtra("toUserId", id);
                intent.putExtra("shareImages", uris);
                getActivity().startActivityForResult(intent, 1);
            }
        });
        listView.setOnItemLongClickListener(null);
    }

    private AbsListView getActiveListView() {
        // Must agree with the switch in onActivityCreated, or the share and refresh methods would
        // touch the hidden view.
        switch (layoutMode) {
            case "1":
                return listView;
            case "2":
                return gridView;
            default:
                return listView;
        }
    }

    @Override
    public void setOnline() {
        // Passing true skips the whole pass, so going online changes no friend.
        setAllFriendsOffline(true);
    }

    @Override
    public void setOffline() {
        // Both going offline and a refresh mark every online friend offline and notify the cache
        // listener once.
        setAllFriendsOffline(false);
    }

    @Override
    public void refreshOnline() {
        setAllFriendsOffline(false);
    }

    public final void refreshItem(final long friendId) {
        final AbsListView listView = getActiveListView();

        int firstVisible = listView.getFirstVisiblePosition();
        int lastVisible = listView.getLastVisiblePosition();
        int position;

        // Only the rows on screen are scanned, by comparing each adapter item id with friendId.
        for (position = firstVisible; position <= lastVisible; ++position)
            if (friendId == listView.getItemIdAtPosition(position))
                break;

        // Not on screen, or nothing laid out (first 0, last -1), so nothing is redrawn; off-screen
        // rows are rebound when scrolled into view.
        if (position > lastVisible)
            return;

        // Child views are indexed from the first visible row: with first 10 and a match at 13,
        // child 3 is used.
        View view = listView.getChildAt(position - firstVisible);
        // The on-screen child is passed as the convertView, so this row can be refreshed without a
        // full notifyDataSetChanged.
        listView.getAdapter().getView(position, view, listView);
    }
}
