/*
 * Shows a pager of user profiles with previous/next buttons, plus buttons to chat with the shown
 * user, start a random chat or open the full user list. In onAttach it takes the profile, friend
 * cache, pager adapter, progress listener and avatar cache from the host, which must implement
 * every provider interface cast there. onCreateView wires the pager and all buttons to these
 * shared objects, so onAttach must run before it and views must exist before setButtonsEnabled is
 * called. Profiles arrive in pages: each request registers a reply listener under 31, then sends a
 * limit/offset request, and the reply fills the adapter's list. Connection callbacks setOnline,
 * setOffline and refreshOnline switch the buttons, and an adapter observer re-checks them whenever
 * the loaded list changes.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import mobi.evtalor.ChatActivity;
import mobi.evtalor.ConnectorActivity;
import mobi.evtalor.R;
import mobi.evtalor.UsersActivity;
import mobi.evtalor.connector.pack.binary.data.LimitData;
import mobi.evtalor.connector.pack.impl.data.complex.ProfileItemData;
import mobi.evtalor.connector.pack.impl.resp.GetProfilesResp;
import mobi.evtalor.profile.model.ReelProfile;

/**
 * Search module
 * Controls adapter and user related actions like start chat
 * */

public final class SearchButtonBarBlock extends ConnectorFragment  {
    /**
     * Assigned in onCreateView; setOffline and refreshOnline hide it.
     */
    public TextView onlineCountView;
    /**
     * Host-supplied collaborators, all assigned in onAttach; the adapter is owned by the host, and
     * this fragment fills its profile list and clears it in onDestroy.
     */
    RequestProgressListener listener;
    private ReelProfile profile;
    FriendCache friendStorage;
    ProfileItemPagerAdapter adapter;

    /**
     * Kept in a field so that onDestroyView can unregister the same instance that onCreateView
     * registered.
     */
    private DataSetObserver adapterObserver;

    private ViewPager userPager;

    private ImageButton prevUserButton;
    private ImageButton nextUserButton;
    private ImageButton directChatButton;
    private ImageButton randomChatButton;
    private ImageButton allUsersButton;

    /**
     * Supplies avatars by user id for the profile dialog, and takes a keyed listener between
     * onStart and onStop.
     */
    private AvatarCache eventBus;

    /**
     * Holds the most recently opened profile dialog so onSaveInstanceState can dismiss it if it is
     * still showing.
     */
    private ProfileDialog profilePopup;

    /**
     * Requires the views from onCreateView, since both update methods touch the buttons and the
     * pager.
     */
    private void setButtonsEnabled(boolean enabled) {
        updateNavigationButtons(enabled);
        updateActionButtons(enabled);

        // When disabling, each loaded profile drops its network status and the pager redraws, so
        // no page keeps showing an old online state; this is skipped while the activity is missing
        // or finishing.
        if(!enabled && getActivity() != null && !getActivity().isFinishing()) {
            ProfileItemPagerAdapter current = adapter;
            for(ProfileItemData item : current.profiles) {
                item.clearNetStatus();
            }
            current.notifyDataSetChanged();
        }
    }

    private void updateNavigationButtons(boolean enabled) {
        // Previous is enabled only when a page exists before the current one; with 3 profiles and
        // page 2 shown, 2 + 1 < 3 is false, so next is disabled at the last page.
        prevUserButton.setEnabled(enabled && (userPager.getCurrentItem() > 0));
        nextUserButton.setEnabled(enabled && (userPager.getCurrentItem() + 1 < adapter.getCount()));
    }

    private void updateActionButtons(boolean enabled) {
        // All three actions need at least one loaded profile as well as the enabled flag, so an
        // empty list disables them even when online.
        directChatButton.setEnabled(enabled && adapter.getCount() > 0);
        randomChatButton
                .setEnabled(enabled && adapter.getCount() > 0);
        allUsersButton.setEnabled(enabled && adapter.getCount() > 0);
    }

    /*
    * @return true if banned
    * */
    final boolean rejectIfBanned() {
        // Returns true, and asks the host (cast to ConnectorActivity) to show its banned dialog,
        // when the profile is banned; every user action checks this first and stops on true.
        if (profile.isBanned()) {
            if (getActivity() != null) {
                ((ConnectorActivity)getActivity()).showBannedDialog();
            }
            return true;
        } else return false;
    }

    final void openCurrentChat() {
        // Does nothing, with no message, when there is no connection or the client is not
        // connected.
        if (getConnection() == null) {
            return;
        }

        if (getConnection().client.isConnected()) {
            // The target is the profile at the pager's current page.
            ProfileItemData data = adapter.getProfileItem(userPager.getCurrentItem());
            // A chat may start only with an existing friend or with a user whose service data says
            // it is ready; otherwise a toast names the user and nothing opens.
            if (!friendStorage
                    .hasFriend(data.userId) && !data.serviceData.isReadyToChat()) {
                ToastHelper.showToast(getContext(), getString(R.string.user_not_ready_for_new_chat, data.nameData.name));
                return;
            }
            if (getActivity() != null) {
                Intent intent = new Intent(getContext(),
                        ChatActivity.class);
                // ChatActivity gets the target id, plus a bundle under "ext_search_bundle" with
                // the shown name and network status.
                intent.putExtra("toUserId", data.userId);

                Bundle searchBundle = new Bundle();

                searchBundle.putString("name", data.nameData.name);

                searchBundle.putInt("online", data.netStatusData.status);

                intent.putExtra("ext_search_bundle",
                        searchBundle);

                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    public final void setOnline() {
        // Going online re-enables the buttons, still limited by pager position and list size.
        setButtonsEnabled(true);
    }

    public final void startRandomChat(View v) {
        // The button stays disabled only while this synchronous call runs; ChatActivity opens with
        // no target extras, unlike openCurrentChat.
        v.setEnabled(false);
        if (getConnection() != null && getConnection().client.isConnected()
                && getActivity() != null) {
            Intent intent = new Intent(getContext(),
                    ChatActivity.class);
            getActivity().startActivity(intent);
        }
        v.setEnabled(true);
    }

    @Override
    public final void setOffline() {
        // Disabling also clears the net status of the loaded profiles, so the pager shows no stale
        // presence while offline.
        setButtonsEnabled(false);
        onlineCountView.setVisibility(View.GONE);
    }

    public final void openUserList(View v) {
        // Same guard pattern as startRandomChat, but it opens UsersActivity.
        v.setEnabled(false);
        if (getConnection() != null && getConnection().client.isConnected()
                && getActivity() != null) {
            Intent intent = new Intent(getContext(),
                    UsersActivity.class);
            getActivity().startActivity(intent);
        }
        v.setEnabled(true);
    }

    @Override
    public final void refreshOnline() {
        // Handled like going offline until setOnline is called again.
        setButtonsEnabled(false);
        onlineCountView.setVisibility(View.GONE);
    }

    public final void loadProfiles() {
        // A banned profile never requests profiles.
        if (rejectIfBanned()) {
            return;
        }

        if(getConnection() == null) {
            return;
        }

        // The reply listener is registered before the request is sent, so the reply can be handled
        // once it arrives.
        getConnection().endpoint.handler.registerListener(31,
                new AsyncResponseListener<Void, GetProfilesResp>() {
            @Override
            public void onResponse(PackEvent<Void, GetProfilesResp> event) {
                if (listener != null) {
                    // Progress is hidden on any reply, whether or not it was shown.
                    listener.hideProgress();
                }
                ProfileItemPagerAdapter current = adapter;

                List<ProfileItemData> result = event.resp.listData.items;
                // Clearing before addAll replaces the whole list instead of appending, so this
                // call always starts again from the first page.
                current.profiles.clear();
                current.profiles.addAll(result);
                current.notifyDataSetChanged();
                // changeListener, set in onCreateView, moves the pager back to page 0 after the
                // list is replaced.
                if (current.changeListener != null) {
                    current.changeListener.onChanged();
                }
            }
        });

        // Page size comes from the download_user_pages_limit resource; offset 0 asks for the first
        // page.
        final LimitData data = new LimitData
                .Builder()
                .limit(getResources().getInteger(R.integer.download_user_pages_limit))
                .offset(0).data;

        // Progress is shown only after the send succeeds, posted to the UI thread; onError is
        // empty, so a failed send shows nothing.
        getConnection().client.sendLimit(data, new SendListener() {
                            @Override
                            public void onError(Object errorValue) {
                            }

                            @Override
                            public void onSuccess(Object readableValue) {
                               if (getActivity() != null) {
                                   getActivity().runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           if (listener != null) {
                                               listener.showProgress();
                                           }
                                       }
                                   });
                               }
                            }
                        }
        );
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The buttons get their first state here, after onCreateView has created them.
        setButtonsEnabled(isConnected());
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Backward compatibility for API < 23
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                listener = (RequestProgressListener) activity;
                profile = ((ReelProfileProvider) activity).getReelProfile();
                friendStorage = ((FriendCacheProvider) activity).getFriendCache();
                adapter = ((ProfilePagerAdapterProvider) activity).getProfilePagerAdapter();
                eventBus = ((ConnectionSource) activity).getSource();
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnRequestProgressListener, ReelProfileProvider, FriendStorageProvider");
            }
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement all five provider interfaces; if any cast fails, a new
        // ClassCastException naming the host replaces the original.
        try {
            listener = (RequestProgressListener) context;
            profile = ((ReelProfileProvider) context).getReelProfile();
            friendStorage = ((FriendCacheProvider) context).getFriendCache();
            adapter = ((ProfilePagerAdapterProvider) context).getProfilePagerAdapter();
            eventBus = ((ConnectionSource) context).getSource();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnRequestProgressListener, ReelProfileProvider, FriendStorageProvider");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
            // Inflated with attachToRoot false because the fragment returns the view and the
            // framework attaches it.
            View view = inflater.inflate(R.layout.search_block_button_bar, container, false);

            userPager = view.findViewById(R.id.user_pager);
            prevUserButton = view.findViewById(R.id.prev_user_button);
            nextUserButton = view.findViewById(R.id.next_user_button);

            directChatButton = view.findViewById(R.id.direct_chat_button);
            randomChatButton = view.findViewById(R.id.random_chat_button);
            allUsersButton = view.findViewById(R.id.all_users_button);

            onlineCountView = view.findViewById(R.id.users_online_view);

            // The pager shows the host-owned adapter, so the list it displays is the one the
            // profile replies fill.
            userPager.setAdapter(adapter);

            userPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Selecting a page re-checks previous/next against the new position and the
                    // live connection state.
                    updateNavigationButtons(isConnected());

                    // reached the last loaded page: request the next portion
                    if (adapter.getCount() <= position+1) {
                        if (rejectIfBanned() || getConnection() == null) {
                            return;
                        }

                        // Unlike loadProfiles, this reply appends to the list and does not call
                        // changeListener, so the pager keeps its position.
                        getConnection().endpoint.handler.registerListener(31,
                                new AsyncResponseListener<Void, GetProfilesResp>() {
                            @Override
                            public void onResponse(PackEvent<Void, GetProfilesResp> event) {
                                if (listener != null) {
                                    listener.hideProgress();
                                }
                                ProfileItemPagerAdapter current = adapter;
                                List<ProfileItemData> result = event.resp.listData.items;
                                current.profiles.addAll(result);
                                current.notifyDataSetChanged();
                            }
                        });

                        // Using the current count as offset continues right after the loaded
                        // items; with 20 loaded, the next portion starts at offset 20.
                        final LimitData data = new LimitData
                                .Builder()
                                .limit(getResources().getInteger(R.integer.download_user_pages_limit))
                                .offset(adapter.getCount()).data;

                        // Same send flow as loadProfiles: progress is shown only after a
                        // successful send, and errors are ignored.
                        getConnection().client.sendLimit(data, new SendListener() {
                                    @Override
                                    public void onError(Object errorValue) {
                                    }

                                    @Override
                                    public void onSuccess(Object readableValue) {
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (listener != null) {
                                                        listener.showProgress();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                        );
                    }
                }
            });

            prevUserButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rejectIfBanned()) {
                        return;
                    }
                    // Scrolls one page back with animation; the button is disabled on the first
                    // page by updateNavigationButtons.
                    userPager.setCurrentItem(userPager.getCurrentItem() - 1, true);
                }
            });

            // Long presses on each button only show a toast naming the action.
            prevUserButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ToastHelper.showToast(getContext(), R.string.prev_user);
                    return true;
                }
            });

            nextUserButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rejectIfBanned()) {
                        return;
                    }
                    // Scrolls one page forward; reaching the last loaded page triggers the next
                    // load in onPageSelected.
                    userPager.setCurrentItem(userPager.getCurrentItem() + 1, true);
                }
            });

            nextUserButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ToastHelper.showToast(getContext(), R.string.next_user);
                    return true;
                }
            });

            directChatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                if (rejectIfBanned()) {
                    return;
                }

                // A full friend cache blocks any new chat, and the host's max-chats dialog is
                // shown instead.
                if (friendStorage.isFull()) {
                    if(getActivity() != null) {
                        ((ConnectorActivity)getActivity()).showMaxChatsDialog();
                    }
                    return;
                }

                // The button is disabled only while openCurrentChat runs synchronously.
                v.setEnabled(false);

                openCurrentChat();

                v.setEnabled(true);
                }
                });

            directChatButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long-press toast names the user on the current page.
                    ProfileItemData data = adapter
                            .getProfileItem(userPager.getCurrentItem());

                    String name = data.nameData.name;

                    ToastHelper.showToast(getContext(), getString(R.string.chat_with, name));

                    return true;
                }
            });

            randomChatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    if (rejectIfBanned()) {
                        return;
                    }

                    // Random chat passes the same ban and capacity checks as direct chat before
                    // startRandomChat.
                    if (friendStorage.isFull()) {
                        if(getActivity() != null) {
                            ((ConnectorActivity)getActivity()).showMaxChatsDialog();
                        }
                        return;
                    }

                    startRandomChat(v);
                }
            });

            randomChatButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ToastHelper.showToast(getContext(), R.string.random_chat);
                    return true;
                }
            });

            allUsersButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (rejectIfBanned()) {
                        return;
                    }

                    // Ban is checked here; openUserList checks the connection itself.
                    openUserList(v);
                }
            });

            allUsersButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ToastHelper.showToast(getContext(), R.string.talkers);
                    return true;
                }
            });

            // Runs on every adapter data change, so button state follows both the list size and
            // the connection at that moment.
            adapterObserver = new DataSetObserver() {
                @Override
                public final void onChanged() {
                    updateNavigationButtons(isConnected());
                    updateActionButtons(isConnected());
                }
            };

            adapter.registerDataSetObserver(adapterObserver);

            // loadProfiles calls this after replacing the list, to show the new first profile.
            adapter.changeListener = new ProfileItemPagerAdapter.PageChangeListener() {
                @Override
                public final void onChanged() {
                    userPager.setCurrentItem(0, true);
                }
            };

            // Tapping a page opens a profile dialog only while connected and attached to a
            // context; its chat action repeats the ban and full-cache checks, then calls
            // openCurrentChat.
            adapter.itemClickListener = new ProfileItemPagerAdapter.ItemClickListener() {
                @Override
                public final void onItemClick(int position) {
                    if (getConnection() == null || getContext() == null) {
                        return;
                    }

                    if (getConnection().client.isConnected()) {

                        ProfileItemData data = adapter
                                .getProfileItem(position);

                        long userId = data.userId;
                        String name = data.nameData.name;
                        int online = data.netStatusData.status;
                        // The avatar comes from the avatar cache by user id.
                        RoundedBitmapDrawable avatarOutline = eventBus.getAvatar(userId);

                        profilePopup = new ProfileDialog(getContext(), userId, name, online, avatarOutline, getConnection(), new ProfileDialog.ChatListener() {
                            @Override
                            public void onChat() {

                                if (rejectIfBanned()) {

                                    return;

                                }

                                if (friendStorage.isFull()) {

                                    if (getActivity() != null) {
                                        ((ConnectorActivity) getActivity()).showMaxChatsDialog();
                                    }

                                    return;
                                }

                                openCurrentChat();

                            }
                        });
                        // The dialog is kept in profilePopup so it can be dismissed before state
                        // is saved.
                        profilePopup.show();
                    }
                }
            };

        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Clears the host-owned list so profiles do not carry over once this fragment is
        // destroyed.
        ProfileItemPagerAdapter current = adapter;
        current.profiles.clear();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The adapter is owned by the host, so the observer is removed with the view to stop it
        // updating buttons that no longer exist.
        adapter
                .unregisterDataSetObserver(adapterObserver);

    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Dismisses a showing profile dialog before the fragment state is saved.
        if (profilePopup != null && profilePopup.dialog.isShowing()) {
            profilePopup.dialog.dismiss();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registered under the fixed key "SearchButtonBarBlock"; onStop removes it by the same
        // key, and each loaded avatar redraws the pages.
        eventBus.addListener("SearchButtonBarBlock", new AvatarListener() {
            @Override
            public final void onAvatarLoaded(long userId) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Removal uses the same key as onStart, so avatar loads stop redrawing while the fragment
        // is stopped.
        eventBus.removeListener("SearchButtonBarBlock");
    }
}
