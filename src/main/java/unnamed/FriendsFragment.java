/*
 * Shows the friend list and adds banning, row selection and server requests on top of
 * FriendListFragment. onAttach takes the progress listener, the user's profile and the avatar
 * cache from the host activity, and the later steps rely on these. Tapping a row opens a chat and
 * long-pressing selects rows. The contextual action mode offers show profile, rename, change tag,
 * select all and delete. Network actions mark each affected friend as in progress once the send
 * succeeds. getActiveListView requests the friend list from the server and, once the local load
 * has finished, dispatches the reply and queues resend tasks for each stored friend.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import mobi.evtalor.ChatActivity;
import mobi.evtalor.ChatApplication;
import mobi.evtalor.ConnectorActivity;
import mobi.evtalor.R;
import mobi.evtalor.connector.pack.impl.data.block.TagData;
import mobi.evtalor.connector.pack.impl.resp.GetFriendsResp;
import mobi.evtalor.friend.model.Friend;
import mobi.evtalor.friend.model.Tag;
import mobi.evtalor.profile.model.ReelProfile;

public final class FriendsFragment extends FriendListFragment {

    /**
     * The dialogs are kept in fields so onSaveInstanceState can dismiss whichever one is showing.
     * Each stays null until its action is first used.
     */
    private ProfileDialog profilePopup;
    private AvatarCache avatarCache;
    /**
     * Set in onAttach. checkBanned reads it, so no banned check may run before the fragment is
     * attached.
     */
    private ReelProfile profile;
    private ChangeTagDialog tagDialog;
    private ChatsFilterDialog chatsDialog;
    /**
     * Cast from the host in onAttach. Every use below checks it for null first.
     */
    RequestProgressListener progressListener;

    /**
     * Returns true when the profile is banned, after showing the host's banned dialog if the
     * fragment is still attached. Callers stop on true, so a banned user tapping a friend sees the
     * dialog and no chat opens.
     */
    final boolean checkBanned()
    {
        if(profile.isBanned())
        {
            if(getActivity()!=null)
            {
                ((ConnectorActivity)getActivity()).showBannedDialog();
            }
            return true;
        }
        return false;
    }

    @Override
    public final void setOnline()
    {
        super.setOnline();
        // Redraws the action mode so onPrepareActionMode reads isConnected again and shows or
        // hides the items that need a connection.
        invalidateActionMode();
    }

    @Override
    public final void shareUriToChat(Uri uri)
    {
        // A banned user cannot share anything, and the dialog from checkBanned is the only
        // feedback.
        if(checkBanned()){
            return;
        }
         super.shareUriToChat(uri);
    }

    @Override
    public final void shareTextToChat(String text)
    {
        // Same banned gate as shareUriToChat.
        if(checkBanned()){
            return;
        }
        super.shareTextToChat(text);
    }

    @Override
    public final void shareImagesToChat(ArrayList<Uri> uris)
    {
        // Same banned gate, applied to the whole batch of images.
        if(checkBanned()){
            return;
        }
        super.shareImagesToChat(uris);
    }

    @Override
    public final void setOffline()
    {
        super.setOffline();
        // Refreshes the action items, as in setOnline, now that the connection is gone.
        invalidateActionMode();
    }

    @Override
    public final void refreshOnline()
    {
        super.refreshOnline();
        // Refreshes the action items, as in setOnline.
        invalidateActionMode();
    }

    @Override
    protected AdapterView.OnItemClickListener createItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // In action mode a tap only toggles the row's selection. This check runs before
                // checkBanned, so a banned user can still change the selection.
                if (isActionModeActive()) {
                    adapter.toggleSelection(position);
                    return;
                }
                if(checkBanned()){
                    return;
                }
                Friend friend = adapter.getFriend(position);
                // A null friend, or one with a request in flight, is ignored. A friendUserId of
                // zero or less also opens nothing.
                if (friend != null && !friend.isProgressing()) {
                    long friendUserId = friend.getFriendUserId();
                    if (friendUserId > 0 && getActivity() != null) {
                        Intent i = new Intent(getContext(), ChatActivity.class);
                        // ChatActivity receives the friend's friendUserId, not its userId, under
                        // the "toUserId" extra.
                        i.putExtra("toUserId", friendUserId);
                        getActivity().startActivity(i);
                    }
                }
            }
        };
    }

    @Override
    protected AdapterView.OnItemLongClickListener createItemLongClickListener() {
        return new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Friend friend = adapter.getFriend(position);
                if (friend == null) return true;
                if (friend.isProgressing()) return true;
                adapter.toggleSelection(position);
                return true;
            }
        };
    }

    @Override
    protected ActionMode.Callback createActionModeCallback() {
        return actionModeCallback;
    }

    /**
     * One shared callback for the contextual action mode. Every handled item returns true, and
     * unknown ids return false.
     */
    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu)
        {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.abc_friends_fragment_context, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu)
        {
            // adapter.selectedFriends holds the current selection here, not the whole list; single-item
            // actions read index 0.
            boolean singleSelection = adapter.selectedFriends.size() == 1;
            boolean connected = isConnected();
            boolean profileExists = true;
            // Example: with two friends selected while connected, singleSelection is false and
            // profileExists stays true, so show profile and rename are hidden while change tag and
            // delete stay visible. With one removed friend selected while connected, only delete
            // is visible.
            if (singleSelection) {
                Friend friend = adapter.selectedFriends.get(0);
                profileExists = !friend.isRemoved() && !friend.isProfileRemoved();
            }

            // Show profile needs exactly one friend, a connection and a profile that still exists.
            // Rename needs no connection, and delete needs only the connection.
            menu.findItem(R.id.menu_item_show_profile).setVisible(singleSelection && connected && profileExists);

            menu.findItem(R.id.menu_item_rename).setVisible(singleSelection && profileExists);

            menu.findItem(R.id.menu_item_change_tag).setVisible(connected && profileExists);

            menu.findItem(R.id.menu_item_delete).setVisible(connected);

            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item)
        {
            switch (item.getItemId()) {
                case R.id.menu_item_show_profile: {
                    final List<Friend> selected = adapter.selectedFriends;
                    // An empty selection does nothing. The action items can still be pressed once
                    // every row has been deselected.
                    if (selected.isEmpty()) return true;
                    final Friend friend = selected.get(0);
                    // A null connection returns true at once. A missing context or a disconnected
                    // client breaks out of the switch, which also returns true, and the mode stays
                    // open with no dialog shown.
                    final ProfileLoader connection = getConnection();
                    if (connection == null) return true;
                    if (getContext() == null) break;
                    if (!connection.client.isConnected()) break;
                    long userId = friend.getUserId();
                    String profileName = friend.getName();
                    int status = friend.getNetworkStatus();
                    RoundedBitmapDrawable avatar = avatarCache.getAvatar(userId);
                    // The action mode ends only from onChat. If the dialog is closed any other
                    // way, the selection stays active.
                    profilePopup = new ProfileDialog(getContext(), userId, profileName,
                            status, avatar, connection,
                            new ProfileDialog.ChatListener() {
                        @Override
                        public void onChat()
                        {
                            if(checkBanned()){
                                return;
                            }
                            // Follows the same rules as a row tap: an in-progress friend or an id
                            // of zero or less opens no chat, but the action mode ends either way.
                            if (friend != null && !friend.isProgressing()) {
                                long friendUserId = friend.getFriendUserId();
                                if (friendUserId > 0 && getActivity() != null) {
                                    Intent i = new Intent(getContext(), ChatActivity.class);
                                    i.putExtra("toUserId", friendUserId);
                                    getActivity().startActivity(i);
                                }
                            }
                            finishActionMode();
                        }
                    });
                    profilePopup.show();
                    break;
                }
                case R.id.menu_item_rename: {
                    final List<Friend> selected = adapter.selectedFriends;
                    if (selected.isEmpty()) return true;
                    final Friend friend = selected.get(0);
                    confirmDialog = new TextInputDialog(getContext(), R.string.rename)
                            .setText(friend.getName());
                    confirmDialog.listener = new TextInputDialog.TextInputListener() {
                        @Override
                        public void onTextEntered(String text)
                        {
                            // The new name is written to the copy held in storage, looked up by
                            // userId, not to the selected object. If storage has no such friend,
                            // nothing is saved or announced.
                            Friend stored = storage.friendStore.getFriend(friend.getUserId());
                            if (stored != null) {
                                stored.setName(text);
                                stored.renamed();
                                storage.saveChats();
                                if (storage.listener != null) {
                                    storage.listener.onUserChanged(stored.getUserId());
                                }
                            }
                            // Ends the mode whether or not storage held the friend.
                            finishActionMode();
                        }
                    };
                    confirmDialog.show();
                    break;
                }
                case R.id.menu_item_select_all: {
                    // selectAll(true) selects every row here;
                    // onDestroyActionMode passes false to clear the selection.
                    adapter.selectAll(true);
                    break;
                }
                case R.id.menu_item_change_tag: {
                    final List<Friend> selected = adapter.selectedFriends;
                    if (selected.isEmpty()) return true;
                    // A single friend's dialog receives its current tag. With several friends,
                    // null is passed in its place.
                    if (selected.size() == 1) {
                        final Friend friend = selected.get(0);
                        if(getContext() == null)
                        {
                            break;
                        }
                        tagDialog = new ChangeTagDialog(getContext(), friend.getTag(), new ChangeTagDialog.OnTagSelectedListener() {
                            @Override
                            public void onTagSelected(Tag tag)
                            {
                                // friendId is captured as a final local, so the async callback
                                // keeps the id whatever happens to the selection later.
                                final long friendId = friend.getFriendUserId();

                                // Without a connected target, an error toast is shown and nothing
                                // is sent. The action mode still ends.
                                if (getConnectedTarget() == null) {
                                    ToastHelper.showToast(getContext(), R.string.error_executing_action);
                                } else {

                                    TagData tagData = new TagData.Builder().
                                        setTag(tag.getId()).tagData;

                                    // Only on a successful send does the progress indicator appear
                                    // and the friend get marked in progress. Both steps are posted
                                    // to the UI thread. onError changes nothing.
                                    getConnectedTarget().sendTagPermission(friendId, tagData, null, new SendListener() {
                                        @Override
                                        public void onSuccess(Object event) {
                                            if (getActivity() != null) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (progressListener != null) {
                                                            progressListener.showProgress();
                                                        }
                                                        storage.markProgressing(friendId);
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onError(Object event) {

                                        }
                                    });
                                }
                                // The mode ends right after the request is queued, without waiting
                                // for any reply.
                                finishActionMode();
                            }
                        });
                        tagDialog.show();
                        break;
                    }
                    if(getContext() == null)
                    {
                        break;
                    }
                    tagDialog = new ChangeTagDialog(getContext(), null, new ChangeTagDialog.OnTagSelectedListener() {
                        @Override
                        public void onTagSelected(Tag tag)
                        {
                            // Each friend gets its own request, and getConnectedTarget is checked
                            // for each one. Three friends selected while disconnected therefore
                            // produce three error toasts.
                            for (Friend friend : selected) {
                                final long friendId = friend.getFriendUserId();

                                if (getConnectedTarget() == null) {
                                    ToastHelper.showToast(getContext(), R.string.error_executing_action);
                                } else {

                                    TagData tagData = new TagData.Builder().
                                        setTag(tag.getId()).tagData;

                                    getConnectedTarget().sendTagPermission(friendId, tagData, null, new SendListener() {
                                        @Override
                                        public void onSuccess(Object event) {
                                            if (getActivity() != null) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (progressListener != null) {
                                                            progressListener.showProgress();
                                                        }
                                                        storage.markProgressing(friendId);
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onError(Object event) {

                                        }
                                    });
                                }
                            }
                            finishActionMode();
                        }
                    });
                    tagDialog.show();
                    break;
                }
                case R.id.menu_item_delete: {
                    final List<Friend> selected = adapter.selectedFriends;
                    if (selected.isEmpty()) return true;
                    if (selected.size() == 1) {
                        final Friend friend = selected.get(0);
                        if(getContext() == null)
                        {
                            break;
                        }
                        // A friend whose profile is removed is named with the removed_profile
                        // string instead of its stored name.
                        String msg = getString(R.string.confirm_remove_friend,
                                friend.isProfileRemoved() ? getContext().getString(R.string.removed_profile) : friend.getName());

                        optionsDialog = new ConfirmDialog(getContext(), msg);
                        optionsDialog.listener = new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirmed()
                            {
                                final long friendId = friend.getFriendUserId();

                                if(getConnectedTarget() == null)
                                {
                                    ToastHelper.showToast(getContext(), R.string.error_executing_action);
                                }
                                else
                                {
                                    // The delete request carries the connected target's userId and
                                    // the friend's id. On success the friend is marked in
                                    // progress, as with tag changes. The list itself is not edited
                                    // here.
                                    getConnectedTarget().sendLater(
                                        new DeleteFriendPack(new DeleteFriendRequest(getConnectedTarget().userId, friendId)), new SendListener() {
                                            @Override
                                            public void onSuccess(Object event) {
                                                if (getActivity() != null) {
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (progressListener != null) {
                                                                progressListener.showProgress();
                                                            }
                                                            storage.markProgressing(friendId);
                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void onError(Object event) {

                                            }
                                        });
                                }
                                finishActionMode();
                            }
                        };
                        // The request is sent only after the user confirms. Cancelling leaves the
                        // selection and the mode as they are.
                        optionsDialog.show();
                        break;
                    }
                    if(getContext() == null)
                    {
                        break;
                    }
                    // The count fills the plural message: three selected friends give
                    // confirm_remove_friends formatted with 3.
                    String msg = getString(R.string.confirm_remove_friends, selected.size());
                    optionsDialog = new ConfirmDialog(getContext(), msg);
                    optionsDialog.listener = new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirmed()
                        {
                            // Each selected friend gets a separate delete request. A missing
                            // target produces one toast per friend, and the loop keeps going.
                            for (int i = 0; i < selected.size(); i++) {
                                final Friend friend = selected.get(i);
                                final long friendId = friend.getFriendUserId();
                                if(getConnectedTarget() == null)
                                {
                                    ToastHelper.showToast(getContext(), R.string.error_executing_action);
                                }
                                else
                                {
                                    getConnectedTarget().sendLater(
                                        new DeleteFriendPack(new DeleteFriendRequest(getConnectedTarget().userId, friendId)),
                                        new SendListener() {
                                        @Override
                                        public void onSuccess(Object event) {
                                            if (getActivity() != null) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (progressListener != null) {
                                                            progressListener.showProgress();
                                                        }
                                                        storage.markProgressing(friendId);
                                                    }
                                                });
                                            }
                                        }
                                        @Override
                                        public void onError(Object event) {

                                        }
                                    });
                                }
                            }
                            // Runs once, after every selected friend has been handled.
                            finishActionMode();
                        }
                    };
                    optionsDialog.show();
                }
                break;
                default:
                    return false;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode)
        {
            // The framework calls this whenever the mode exits, so resetting the selection happens
            // here instead of in each action.
            actionMode = null;
            adapter.selectAll(false);
        }
    };

    /**
     * Asks the server for the friend list and does nothing without a connection. The response
     * listener is registered before the request is sent, so the reply always has a handler.
     */
    public void getActiveListView() {

        if(getConnection() == null)
        {
            return;
        }

        final AsyncResponseListener<Void, GetFriendsResp> friendsRespListener = new AsyncResponseListener<Void, GetFriendsResp>(){
            @Override
            public void onResponse(PackEvent<Void, GetFriendsResp> object) {
                // Hides the progress indicator that the send's onSuccess showed.
                if (progressListener != null) {
                    progressListener.hideProgress();
                }
                FriendsJoiner asyncJoiner = new FriendsJoiner();
                // The mapped response is put in a joiner. Its listeners run when the joiner is
                // dispatched against the friend store.
                asyncJoiner.result = new FriendsMapper().fromResponse(object);
                CompletionListener resendListener = new CompletionListener() {
                    @Override
                    public void onComplete() {
                        // The connection and activity are checked again because this runs later,
                        // when the fragment may have lost either one.
                        if(getConnection() == null)
                        {
                            return;
                        }
                        if(getActivity() == null)
                        {
                            return;
                        }
                        ResendExecutor self = ((ChatApplication)getActivity().getApplication()).resendScheduler;
                        ActionsManager outbox = getConnection().endpoint.handler
                                .session.actionsManager;
                        ChatClient client = getConnection().client;

                        // Example: with friends 7 and 9 stored and 7 already in userIds, a task is
                        // built for both, but only the task for 9 is executed.
                        for (Friend it : storage.friendStore.getFriends()) {
                            ResendTask task = new ResendTask(outbox, client, it);
                            long userId = task.friend.getUserId();
                            // a user whose resend task is already running is skipped
                            if (self.userIds.add(userId)) {
                                self.executor.execute(task);
                            }
                        }
                    }
                };
                asyncJoiner.listeners.add(resendListener);
                // The joiner is parked in storage. The cache listener is inserted at index 0, so
                // it comes before the resend listener in the list.
                storage.pendingCallback = asyncJoiner;
                storage.pendingCallback.listeners.add(0, new FriendCacheCompletionListener(storage));
                // With no load task, or a cancelled one, the joiner stays parked and is not
                // dispatched here.
                if (storage.loadTask == null || storage.loadTask.isCancelled()) return;
                // While the local load is pending or running, the joiner is left in storage. Once
                // the load has finished, the joiner is dispatched at once with the loaded store.
                switch (storage.loadTask.getStatus()) {
                    case PENDING:
                    case RUNNING:
                        break;
                    case FINISHED: {
                        storage.pendingCallback.dispatch(storage.friendStore);
                        // Cleared after dispatch, so this response triggers the joiner only once
                        // from here.
                        storage.pendingCallback = null;
                        break;
                    }
                }
            }
        };

        // 36 is the pack type of the friends response
        getConnection().endpoint.handler.registerListener
                (36, friendsRespListener);

        getConnection().client.sendLater(
                new GetFriendsPack(new GetFriendsRequest(getConnection().
                        client.userId)), new SendListener() {
                    @Override
                    public void onSuccess(Object event) {
                        // On a successful send the progress indicator is shown on the UI thread,
                        // and the response listener later hides it.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressListener != null) {
                                        progressListener.showProgress();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Object event) {

                    }
                });
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Below Android M the host is read here as well, using the same three casts as
        // onAttach(Context).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                progressListener = (RequestProgressListener) activity;
                profile = ((ReelProfileProvider) activity).getReelProfile();
                avatarCache = ((ConnectionSource) activity).getSource();
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnRequestProgressListener, ReelProfileProvider");
            }
        }
    }
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host must implement RequestProgressListener, ReelProfileProvider and
        // ConnectionSource. Otherwise attaching fails with a ClassCastException that includes the
        // host's description.
        try {
            progressListener = (RequestProgressListener) context;
            profile = ((ReelProfileProvider) context).getReelProfile();
            avatarCache = ((ConnectionSource) context).getSource();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnRequestProgressListener, ReelProfileProvider");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Gives the adapter the avatar cache from onAttach. The framework attaches the fragment
        // before calling onCreate, so avatarCache is already set.
        adapter.avatarLoader = avatarCache;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.abc_friends_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.show_chats: {
                // Without a context no dialog opens, but the item still counts as handled. A
                // filter change only redraws the list.
                if(getContext() != null) {
                    chatsDialog = new ChatsFilterDialog(getContext(), new ChatsFilterDialog.FilterListener() {
                        @Override
                        public void onFilterChanged() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                    // The dialog is shown only when ChatsFilterDialog has built its inner dialog.
                    if (chatsDialog.dialog != null) {
                        chatsDialog.dialog.show();
                    }
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //dismiss profile popup
        if(profilePopup!=null && profilePopup.dialog.isShowing())
        {
            profilePopup.dialog.dismiss();
        }
        // tagDialog and chatsDialog are created on first use, so each is checked for null before
        // being dismissed.
        if(tagDialog!=null && tagDialog.dialog.isShowing())
        {
            tagDialog.dialog.dismiss();
        }
        if(chatsDialog!=null && chatsDialog.dialog.isShowing())
        {
            chatsDialog.dialog.dismiss();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Avatar loads refresh the matching row only while the fragment is started. The fixed key
        // lets onStop remove exactly this listener.
        avatarCache.addListener("FriendsFragment", new AvatarListener() {
            @Override
            public void onAvatarLoaded(long userId) {
                refreshItem(userId);
            }
        });
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Uses the same key as onStart, so the listener added there is the one removed.
        avatarCache.removeListener("FriendsFragment");
    }

}
