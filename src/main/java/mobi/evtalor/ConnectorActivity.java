/*
 * Base activity that ties a screen to the shared chat connection: it registers a handler per
 * response type, updates the cached friends and the current profile from server packs, and drives
 * the connection status bar and update, ban and chat-limit dialogs. On onStart it installs the
 * friend-cache listener, registers the handlers on the application's ProfileLoader and starts a
 * connectivity receiver, which onStop removes again. Once the connection reports it is connected,
 * a hello pack is sent, and its response fills in the user id and profile before onPostLogin runs.
 * Subclasses plug in through empty hooks such as onUsersOnline, onUserIdEvent, onUserStatusEvent,
 * onRecommendUpdate and processTextInput.
 */
package mobi.evtalor;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import mobi.evtalor.connector.core.ConnectivityReceiver;
import mobi.evtalor.connector.pack.impl.data.block.AdsData;
import mobi.evtalor.connector.pack.impl.data.block.NameData;
import mobi.evtalor.connector.pack.impl.data.block.PrefData;
import mobi.evtalor.connector.pack.impl.data.block.ProfileData;
import mobi.evtalor.connector.pack.impl.data.block.PurposeData;
import mobi.evtalor.connector.pack.impl.data.block.ServiceData;
import mobi.evtalor.connector.pack.impl.data.block.UserStateData;
import mobi.evtalor.connector.pack.impl.data.complex.FriendItemData;
import mobi.evtalor.connector.pack.impl.notification.UserAvatarStatusResp;
import mobi.evtalor.connector.pack.impl.notification.UserFriendStatusResp;
import mobi.evtalor.connector.pack.impl.notification.UserNetworkStatusResp;
import mobi.evtalor.connector.pack.impl.notification.UserProfileStatusResp;
import mobi.evtalor.connector.pack.impl.notification.UsersOnlineResp;
import mobi.evtalor.connector.pack.impl.req.PingReq;
import mobi.evtalor.connector.pack.impl.resp.DeleteFriendResp;
import mobi.evtalor.connector.pack.impl.resp.HelloResp;
import mobi.evtalor.connector.pack.impl.resp.PingResp;
import mobi.evtalor.connector.pack.impl.resp.RemoveProfileResp;
import mobi.evtalor.connector.pack.impl.resp.ReportViolationResp;
import mobi.evtalor.connector.pack.impl.resp.SelectFriendResp;
import mobi.evtalor.connector.pack.impl.resp.TextInputResp;
import mobi.evtalor.connector.pack.impl.resp.UpdateFriendResp;
import mobi.evtalor.friend.model.Friend;
import mobi.evtalor.friend.model.Tag;
import mobi.evtalor.profile.model.AvatarStatus;
import mobi.evtalor.profile.model.CriteriaProfile;
import mobi.evtalor.profile.model.Profile;
import mobi.evtalor.profile.model.ReelProfile;

import unnamed.AsyncResponseListener;
import unnamed.AvatarCache;
import unnamed.ChatClient;
import unnamed.ConnectionClientCallback;
import unnamed.ConnectionSource;
import unnamed.ConnectorListener;
import unnamed.ConnectorProvider;
import unnamed.FileSendListener;
import unnamed.FriendCache;
import unnamed.FriendCacheProvider;
import unnamed.FriendConverter;
import unnamed.ChatEventListener;
import unnamed.HelloPack;
import unnamed.HelloRequest;
import unnamed.NotificationHelper;
import unnamed.NotificationSettings;
import unnamed.PackEvent;
import unnamed.PingPack;
import unnamed.ProfileItemPagerAdapter;
import unnamed.ProfilePagerAdapterProvider;
import unnamed.ProfileLoader;
import unnamed.ProfileStore;
import unnamed.ReelProfileProvider;
import unnamed.RequestProgressListener;
import unnamed.SendListener;
import unnamed.SaveOnChange;
import unnamed.ThemeUtils;
import unnamed.ToastHelper;
import unnamed.UserIdCallback;

/**
 * Subclasses must call bindStatusViews before connection callbacks arrive and may override the
 * empty hooks; the connection, friend cache, notifier and profile store all come from the
 * ChatApplication instance, so every subclass shares them.
 */
public abstract class ConnectorActivity extends AppCompatActivity
        implements ConnectorListener, ConnectorProvider, ConnectionSource, RequestProgressListener, ProfilePagerAdapterProvider, FriendCacheProvider, FileSendListener, UserIdCallback, ReelProfileProvider {

    /**
     * Bundle keys that record which dialogs were showing when state was saved, so
     * onRestoreInstanceState can show the same dialogs again.
     */
    private static final String SR_RECOMMEND_TO_UPDATE_DIALOG = "sr_recommend_to_update_dialog";
    private static final String SR_NEED_TO_UPDATE_DIALOG = "sr_need_to_update_dialog";
    private static final String SR_BANNED_DIALOG = "sr_banned_dialog";
    private static final String SR_MAX_NUMBER_CHATS_DIALOG = "sr_max_number_chats_dialog";

    /**
     * True between onResume and onPause, false otherwise, including before the first onResume.
     */
    boolean resumed;
    /**
     * Non-null only between onStart and onStop; the null check in onStart keeps the receiver from
     * being registered twice.
     */
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Each dialog is kept so the show methods can skip a second copy while one is showing and so
     * onSaveInstanceState can tell whether it is open.
     */
    private AlertDialog recommendUpdateDialog;
    private AlertDialog needUpdateDialog;
    private AlertDialog bannedDialog;
    private AlertDialog maxChatsDialog;

    private LinearLayout connectionStatusLayout;
    private TextView statusTextView;
    private Button connectButton;
    /**
     * Created lazily by getProfilePagerAdapter and then reused for the life of this activity
     * instance.
     */
    private ProfileItemPagerAdapter chatNotifier;

    /**
     * Registers one listener per pack type id on the endpoint handler. It runs from both onStart
     * and onConnecting, so each listener must be safe to register more than once for the same id.
     */
    private void registerRequestHandlers(ProfileLoader loader) {
        // The loader and session callbacks are overwritten each time, so they point at whichever
        // activity most recently ran onStart or onConnecting.
        loader.listener = this;
        loader.endpoint.handler.session.listener = this;
        loader.endpoint.handler.session.sendState = this;

        // Each ping response queues a new PingReq carrying the current user id, so one ping keeps
        // the exchange going for as long as responses come back.
        loader.endpoint.handler.registerListener(1, new AsyncResponseListener<Void, PingResp>() {
            @Override
            public void onResponse(PackEvent<Void, PingResp> event) {
                ChatClient connection = getConnection().client;
                connection.sendLater(new PingPack(new PingReq(connection.userId)), null);
            }
        });

        loader.endpoint.handler.registerListener(23, new AsyncResponseListener<Void, RemoveProfileResp>() {
            @Override
            public void onResponse(PackEvent<Void, RemoveProfileResp> event) {
                hideProgress();
                long ownUserId = getConnection().client.userId;
                long uId = event.resp.fromUserId;
                long otherId = event.resp.toUserId;
                // Carries on only when both fromUserId and toUserId equal this client's user id;
                // any other pair is ignored after the progress indicator is hidden.
                if (ownUserId != uId || ownUserId != otherId) {
                    return;
                }
                // Status 0 removes the profile locally; status 1 shows an error toast; any other
                // status does nothing.
                switch (event.resp.status) {
                    case 0:
                        // Deletes the stored chat history of every cached friend
                        // before the local chats file is deleted.
                        for (Friend friend : getFriendCache().friendStore.getFriends()) {
                            getConnection().endpoint.handler.session.actionsManager.deleteActions(friend.getUserId());
                        }
                        // Drop the locally stored chats of the removed profile
                        FriendCache friendCache = getFriendCache();
                        // The chats file is named from the profile's user id, for example user 42
                        // gives "chats_42" inside friendCache.baseDir; a missing file is skipped.
                        long userId = getReelProfile().getUserId();
                        File file = new File(friendCache.baseDir, String.format("chats_%s", userId));
                        if (file.exists()) {
                            file.delete();
                        }
                        // The profile is marked removed first, then logOutToLogIn clears the
                        // default profile id, disconnects and restarts at the login screen.
                        getReelProfile().setRemoved(true);
                        logOutToLogIn();
                        break;
                    case 1:
                        ToastHelper.showToast(ConnectorActivity.this, R.string.unexpected_error);
                        break;
                }
            }
        });

        loader.endpoint.handler.registerListener(37, new AsyncResponseListener<Void, SelectFriendResp>() {
            @Override
            public void onResponse(PackEvent<Void, SelectFriendResp> event) {
                hideProgress();
                // Progress is hidden before the overridable handler runs, so subclasses do not
                // need to hide it themselves.
                processSelectFriend(event);
            }
        });

        loader.endpoint.handler.registerListener(39, new AsyncResponseListener<Void, DeleteFriendResp>() {
            @Override
            public void onResponse(PackEvent<Void, DeleteFriendResp> event) {
                hideProgress();
                // The progressing mark is cleared before the id check, so it is dropped even for
                // responses that are then ignored.
                getFriendCache().clearProgressing(event.resp.toUserId);
                long ownUserId = getConnection().client.userId;
                long uId = event.resp.fromUserId;
                long otherId = event.resp.toUserId;
                // Acts only on a delete the local user sent to some other user; a response from
                // someone else or aimed at the user itself is ignored.
                if (ownUserId != uId || ownUserId == otherId) {
                    return;
                }
                if (event.resp.status == 0) {
                    // Stored actions for the friend are deleted, then the friend leaves the map,
                    // the chats are saved and the listener is told to refresh, in that order.
                    getConnection().endpoint.handler.session.actionsManager.deleteActions(otherId);
                    FriendCache friendCache = getFriendCache();
                    friendCache.friendStore.friends.remove(otherId);
                    friendCache.saveChats();
                    if (friendCache.listener != null) {
                        friendCache.listener.onClear();
                    }
                } else {
                    ToastHelper.showToast(ConnectorActivity.this, R.string.error_executing_action);
                }
            }
        });

        loader.endpoint.handler.registerListener(24, new AsyncResponseListener<Void, UpdateFriendResp>() {
            @Override
            public void onResponse(PackEvent<Void, UpdateFriendResp> event) {
                hideProgress();
                // As with delete, the progressing mark is cleared whatever the response status.
                getFriendCache().clearProgressing(event.resp.toUserId);
                if (event.resp.status == 0) {
                    long friendId = event.resp.toUserId;

                    // A response can carry any mix of tag, permit and permitted parts; each
                    // non-null part is applied on its own, and each applies only when the friend
                    // is still in the cache.
                    if (event.resp.tagData != null) {
                        FriendCache friendCache = getFriendCache();
                        // The raw tag value from the response is mapped to a Tag through Tag.of
                        // before it is stored on the friend.
                        Tag tag = Tag.of(event.resp.tagData.tag);
                        Friend friend = friendCache.friendStore.getFriend(friendId);
                        if (friend != null) {
                            friend.setTag(tag);
                            friendCache.saveChats();
                            if (friendCache.listener != null) {
                                friendCache.listener.onClear();
                            }
                        }
                    }
                    if (event.resp.permit != null) {
                        FriendCache friendCache = getFriendCache();
                        // A null Boolean leaves that flag as it was, so a response can change
                        // image or audio alone.
                        Boolean image = event.resp.permit.image;
                        Boolean audio = event.resp.permit.audio;
                        Friend friend = friendCache.friendStore.getFriend(friendId);
                        if (friend != null) {
                            if (image != null) {
                                friend.setPermitImage(image);
                            }
                            if (audio != null) {
                                friend.setPermitAudio(audio);
                            }
                            if (friendCache.listener != null) {
                                friendCache.listener.onClear();
                            }
                        }
                    }
                    if (event.resp.permitted != null) {
                        FriendCache friendCache = getFriendCache();
                        Boolean image = event.resp.permitted.image;
                        Boolean audio = event.resp.permitted.audio;
                        Friend friend = friendCache.friendStore.getFriend(friendId);
                        if (friend != null) {
                            if (image != null) {
                                friend.setPermittedImage(image);
                            }
                            if (audio != null) {
                                friend.setPermittedAudio(audio);
                            }
                            if (friendCache.listener != null) {
                                friendCache.listener.onClear();
                            }
                        }
                    }
                } else {
                    ToastHelper.showToast(ConnectorActivity.this, R.string.error_executing_action);

                }
            }
        });

        // Unlike the other handlers this one leaves progress alone; processTextInput is empty here
        // and subclasses decide what to do.
        loader.endpoint.handler.registerListener(38, new AsyncResponseListener<Void, TextInputResp>() {
            @Override
            public void onResponse(PackEvent<Void, TextInputResp> event) {
                processTextInput(event);
            }
        });

        loader.endpoint.handler.registerListener(46, new AsyncResponseListener<Void, HelloResp>() {
            @Override
            public void onResponse(PackEvent<Void, HelloResp> event) {
                hideProgress();
                HelloResp resp = event.resp;

                // The session's lastId and the client's userId are both set before drainPending
                // runs, so the pending packs are handled with the new id already in place.
                getConnection().endpoint.handler.session.lastId = resp.userId;
                ChatClient connection = getConnection().client;
                connection.userId = resp.userId;
                connection.drainPending(new ConnectionClientCallback(connection));

                // Each profile block is optional; a null block leaves the matching profile fields
                // unchanged.
                ReelProfile profile = getReelProfile();
                profile.setUserId(resp.userId);
                UserStateData stateData = resp.userStateData;
                if (stateData != null) {
                    profile.setBanned(stateData.banned);
                    profile.setRemoved(stateData.removed);
                    profile.setAvatarStatus(AvatarStatus.of(stateData.avatarStatus));
                }

                NameData nameData = resp.nameData;
                if (nameData != null) {
                    profile.setName(nameData.name);
                    profile.setTopics(nameData.topics);
                }

                ProfileData profileData = resp.profileData;
                if (profileData != null) {
                    profile.setGender(profileData.gender);
                    profile.setAge(profileData.age);
                    profile.setLang(profileData.lang);
                }

                ServiceData serviceData = resp.serviceData;
                if (serviceData != null) {
                    profile.setParticipateInSearch(serviceData.isReadyToChat());
                }

                PurposeData purposeData = resp.purposeData;
                if (purposeData != null) {
                    profile.setPurpose(purposeData.getPurpose());
                    profile.setInterest(purposeData.getInterest());
                }

                PrefData prefData = resp.prefData;
                if (prefData != null) {
                    profile.setSearchGender(prefData.gender);
                    profile.setSearchAgeStart(prefData.ageStart);
                    profile.setSearchAgeEnd(prefData.ageEnd);
                }

                // Listeners on the profile are told once, after all blocks have been copied,
                // rather than once per field.
                profile.fireOnInvalidateListener();

                // The ads provider and unit id are only stored on the application here, as
                // pendingToken and pendingKey, for other code to pick up.
                AdsData adsData = resp.adsData;
                if (adsData != null) {
                    ((ChatApplication) getApplication()).pendingToken = adsData.adsProvider;
                    ((ChatApplication) getApplication()).pendingKey = adsData.adsUnitId;
                }

                // The status bar is hidden and the options menu rebuilt before onPostLogin, so
                // subclasses see a connected screen when their hook runs.
                statusTextView.setText(R.string.connected);
                connectionStatusLayout.setVisibility(View.GONE);
                invalidateOptionsMenuCompat();

                onPostLogin();

                // A removed profile is sent back to login after onPostLogin has already run; the
                // version check below still runs afterwards.
                if (stateData != null && stateData.removed) {
                    logOutToLogIn();
                }

                if (stateData != null) {
                    // Version status 1 shows a long toast, 2 opens the optional update dialog
                    // through onTimeout, 3 opens the update dialog that cannot be cancelled; any
                    // other value does nothing.
                    switch (stateData.versionStatus) {
                        case 1:
                            ToastHelper.showLongToast(ConnectorActivity.this, R.string.new_update);
                            break;
                        case 2:
                            onTimeout();
                            break;
                        case 3:
                            showNeedUpdateDialog();
                            break;
                    }
                }
            }
        });

        getConnection().endpoint.handler.registerListener(51, new AsyncResponseListener<Void, ReportViolationResp>() {
            @Override
            public void onResponse(PackEvent<Void, ReportViolationResp> event) {
                hideProgress();
                ToastHelper.showToast(ConnectorActivity.this, R.string.sent_msg);
            }
        });

        // The online user count is handed straight to the onUsersOnline hook.
        loader.endpoint.handler.registerListener(20, new AsyncResponseListener<Void, UsersOnlineResp>() {
            @Override
            public void onResponse(PackEvent<Void, UsersOnlineResp> event) {
                onUsersOnline(event.resp.online);
            }
        });

        loader.endpoint.handler.registerListener(19, new AsyncResponseListener<Void, UserNetworkStatusResp>() {
            @Override
            public void onResponse(PackEvent<Void, UserNetworkStatusResp> event) {
                UserNetworkStatusResp resp = event.resp;
                long id = resp.fromUserId;
                int status = resp.status;
                long lastVisitDate = resp.lastVisitDate;

                FriendCache friendCache = getFriendCache();
                Friend friend = friendCache.friendStore.getFriend(id);
                // A friend is updated only when it is cached and its stored status differs, so
                // repeated notices with the same status change nothing in the cache.
                if (friend != null && friend.getNetworkStatus() != status) {
                    switch (status) {
                        case 0:
                            friend.offline();
                            // The last visit time is stored and saved only when it is positive; an
                            // offline notice with 0 leaves the old value.
                            if (lastVisitDate > 0L) {
                                friend.setLastVisitDate(lastVisitDate);
                                friendCache.saveChats();
                            }
                            break;
                        case 1:
                            friend.online();
                            break;
                        // An unknown status changes nothing on the friend but still reaches the
                        // listener through onCountChanged below.
                        default:
                            break;
                    }
                    if (friendCache.listener != null) {
                        friendCache.listener.onCountChanged(id, status);
                    }
                }

                // The pager adapter is updated for every notice, even when the user is not a
                // cached friend or the status did not change.
                getProfilePagerAdapter().updateProfileStatus(id, status, lastVisitDate);
            }
        });

        loader.endpoint.handler.registerListener(40, new AsyncResponseListener<Void, UserProfileStatusResp>() {
            @Override
            public void onResponse(PackEvent<Void, UserProfileStatusResp> event) {
                UserProfileStatusResp resp = event.resp;
                long id = resp.fromUserId;
                // Statuses 1 and 2 set a friend's removed flag; 3 and 4 change the ban flag of the
                // current profile and do not use fromUserId; other values are ignored.
                switch (resp.status) {
                    case 1:
                        getFriendCache().setFriendProfileRemoved(id, false);
                        break;
                    case 2:
                        getFriendCache().setFriendProfileRemoved(id, true);
                        break;
                    case 3:
                        getReelProfile().setBanned(true);
                        break;
                    case 4:
                        getReelProfile().setBanned(false);
                        break;
                }
            }
        });

        loader.endpoint.handler.registerListener(45, new AsyncResponseListener<Void, UserAvatarStatusResp>() {
            @Override
            public void onResponse(PackEvent<Void, UserAvatarStatusResp> event) {
                processUserAvatarStatus(event);
            }
        });

        loader.endpoint.handler.registerListener(49, new AsyncResponseListener<Void, UserFriendStatusResp>() {
            @Override
            public void onResponse(PackEvent<Void, UserFriendStatusResp> event) {
                long who = event.resp.fromUserId;
                int status = event.resp.status;
                switch (status) {
                    case 1:
                        FriendCache friendCache = getFriendCache();
                        Friend friend = friendCache.friendStore.getFriend(who);
                        // Status 1 marks a cached friend removed only once; an already removed or
                        // unknown friend causes no save and no refresh.
                        if (friend != null && !friend.isRemoved()) {
                            friend.setRemoved(true);
                            friendCache.saveChats();
                            if (friendCache.listener != null) {
                                friendCache.listener.onClear();
                            }
                        }
                        break;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Default handling maps the raw avatar status through AvatarStatus.of onto the current
     * profile; subclasses may override to do more.
     */
    protected void processUserAvatarStatus(PackEvent<Void, UserAvatarStatusResp> event) {
        getReelProfile().setAvatarStatus(AvatarStatus.of(event.resp.avatarStatus));
    }

    /**
     * Empty by default; text input responses do nothing unless a subclass overrides this.
     */
    protected void processTextInput(PackEvent<Void, TextInputResp> event) {
    }

    /**
     * addFriend also returns a friend that was already cached, so the new-user notification is
     * shown in that case too; only a null friendItemData skips it.
     */
    protected void processSelectFriend(PackEvent<Void, SelectFriendResp> event) {
        Friend friend = addFriend(event.resp.friendItemData);
        if (friend != null) {
            showNewUserNotification(friend.getUserId(), friend.getName());
        }
    }

    /**
     * Returns null for null data, returns the cached friend unchanged if one exists for
     * friendUserId, and otherwise converts the data, stores it under its own user id, saves the
     * chats and notifies the listener.
     */
    protected final Friend addFriend(FriendItemData friendData) {
        if (friendData == null) return null;
        Friend friend = getFriendCache().getFriend(friendData.friendUserId);
        if (friend == null) {
            new FriendConverter();
            friend = FriendConverter.toFriend(friendData);
            FriendCache friendCache = getFriendCache();
            long userId = friend.getUserId();
            friendCache.friendStore.friends.put(userId, friend);
            friendCache.saveChats();
            if (friendCache.listener != null) {
                friendCache.listener.onClear();
            }
        }
        return friend;
    }

    /**
     * Hook that receives the online count from the users-online notice; empty by default.
     */
    protected void onUsersOnline(int count) {
    }

    /**
     * Hook run on the UI thread when the friend cache reports a changed user; empty by default.
     */
    protected void onUserIdEvent(long id) {
    }

    /**
     * Hook for friend network status changes, called on whatever thread the friend cache listener
     * runs on; empty by default.
     */
    protected void onUserStatusEvent(long id, int status) {
    }

    /**
     * Uses notification id 1 for every new-user notice, so a later one replaces the earlier one
     * instead of stacking.
     */
    protected final void showNewUserNotification(long friendId, String friendName) {
        NotificationHelper notifier = getNotifier();
        int mode = NotificationSettings.getNotificationOnUser(notifier.context);
        // A mode of 1 from the settings skips the notification; any other mode is passed to the
        // builder.
        if (mode != 1) {
            String text = notifier.context.getString(R.string.new_user, friendName);
            Intent intent = new Intent(notifier.context, ChatActivity.class);
            intent.putExtra("toUserId", friendId);
            // A unique action keeps each pending intent distinct
            intent.setAction(Long.toString(System.currentTimeMillis()));
            notifier.manager.notify(1, notifier.buildNotificationWithoutSubText(mode, text, intent, "notification_on_user"));
        }
    }

    protected final void showNewMessageNotification(long fromUserId) {
        NotificationHelper notifier = getNotifier();
        int mode = NotificationSettings.getNotificationOnMessage(notifier.context);
        if (mode != 1) {
            Friend friend = notifier.chatCache.get().getFriend(fromUserId);
            if (friend != null) {
                // Friends with any other tag produce no message notification even when the setting
                // allows it.
                Tag tag = friend.getTag();
                // Only favorite and common friends trigger a notification
                if (tag != Tag.FAVORITE && tag != Tag.COMMON) {
                    return;
                }
                String name = friend.getName();
                String text = notifier.context.getString(R.string.new_message, name);
                Intent intent = new Intent(notifier.context, ChatActivity.class);
                intent.putExtra("toUserId", fromUserId);
                intent.setAction(Long.toString(System.currentTimeMillis()));
                // Each sender gets its own notification id from the low 32 bits of its user id,
                // for example 4294967338 becomes 42, so repeated messages from one sender replace
                // each other.
                notifier.manager.notify((int) fromUserId, notifier.buildNotificationWithoutSubText(mode, text, intent, "notification_on_message"));
            }
        }
    }

    /**
     * Every activity gets the same ProfileLoader from the application, so registrations and
     * connection state outlive any single screen.
     */
    @Override
    public final ProfileLoader getConnection() {
        return ((ChatApplication) getApplication()).connectionManager;
    }

    /**
     * Progress hooks are empty here; handlers call hideProgress after responses and a successful
     * hello send calls showProgress, so subclasses can add a real indicator.
     */
    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    /**
     * Handlers are registered again on each connect attempt before the status bar shows the
     * connecting text and the connect button is hidden.
     */
    @Override
    public final void onConnecting() {
        registerRequestHandlers(getConnection());
        connectionStatusLayout.setVisibility(View.VISIBLE);
        statusTextView.setText(R.string.connection_to_server);
        connectButton.setVisibility(View.GONE);
    }

    @Override
    public final void onConnected() {
        // The hello carries the profile's device id and the application version code; the response
        // is handled by the HelloResp listener registered above.
        String deviceId = getReelProfile().getDeviceId();
        int versionCode = ((ChatApplication) getApplication()).versionCode;
        HelloPack hello = new HelloPack(new HelloRequest(deviceId, versionCode));
        // Send errors are ignored here; on success progress is shown on the UI thread and later
        // hidden by the hello response handler.
        getConnection().client.sendNow(hello, new SendListener() {
            @Override
            public void onError(Object ignored) {
            }

            @Override
            public void onSuccess(Object ignored) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress();
                    }
                });
            }
        });
    }

    @Override
    public void onAlreadyConnected() {
        statusTextView.setText(R.string.connected);
        connectionStatusLayout.setVisibility(View.GONE);
    }

    /**
     * Disconnect and failed connect both switch to the UI thread before onConnectionLost touches
     * the views.
     */
    @Override
    public final void onDisconnected() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onConnectionLost();
            }
        });
    }

    @Override
    public final void onConnectFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onConnectionLost();
            }
        });
    }

    /**
     * Shows the no-internet text and hides the connect button, unlike onConnectionLost, which
     * shows it.
     */
    @Override
    public void onNoNetwork() {
        supportInvalidateOptionsMenu();
        connectionStatusLayout.setVisibility(View.VISIBLE);
        statusTextView.setText(R.string.no_internet);
        connectButton.setVisibility(View.GONE);
    }

    protected void invalidateOptionsMenuCompat() {
        supportInvalidateOptionsMenu();
    }

    /**
     * The status methods use these three fields without null checks, so this must run after the
     * content view is set and before any connection callback.
     */
    protected final void bindStatusViews() {
        connectionStatusLayout = ((LinearLayout) findViewById(R.id.status_connection_layout));
        statusTextView = findViewById(R.id.status_connection_view);
        connectButton = ((Button) findViewById(R.id.connect_button));
    }

    /**
     * Overridable; the default shows the status bar with the no-connection text and a visible
     * connect button.
     */
    protected void onConnectionLost() {
        supportInvalidateOptionsMenu();
        connectionStatusLayout.setVisibility(View.VISIBLE);
        statusTextView.setText(R.string.no_connection_to_server);
        connectButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the application-wide chatCache, the same cache every handler above updates.
     */
    @Override
    public final FriendCache getFriendCache() {
        return ((ChatApplication) getApplication()).chatCache;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The theme is set before super.onCreate so it is in place when the window is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtils.getThemeStyleNoActionBar(this));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the optional update dialog unless it is already showing; OK tries the store app URI
     * and falls back to the web page when no activity can handle it.
     */
    private void onTimeout() {
        if (recommendUpdateDialog != null && recommendUpdateDialog.isShowing()) return;
        recommendUpdateDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(R.string.recommend_to_update)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Called from the friend cache listener's onClear, that is after friend changes such as add,
     * delete, tag or removed status; empty by default.
     */
    protected void onRecommendUpdate() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onFileUpdated(String messageHash, String filename) {
    }

    /**
     * Request 3 needs at least two results with both of the first two granted; for example a
     * single granted result still shows the storage toast. Request 4 needs the first result
     * granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3: {
                boolean allowed = grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (!allowed) {
                    ToastHelper.showToast(this, R.string.no_permission_storage);
                }
                break;
            }
            case 4: {
                boolean granted = grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (!granted) {
                    ToastHelper.showToast(this, R.string.no_permission_microphone);
                }
                break;
            }
        }
    }

    /**
     * Each flag set in onSaveInstanceState reopens its dialog; absent keys read as false, so
     * nothing opens for them.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.getBoolean(SR_RECOMMEND_TO_UPDATE_DIALOG)) {
            onTimeout();
        }
        if (savedInstanceState.getBoolean(SR_NEED_TO_UPDATE_DIALOG)) {
            showNeedUpdateDialog();
        }
        if (savedInstanceState.getBoolean(SR_BANNED_DIALOG)) {
            showBannedDialog();
        }
        if (savedInstanceState.getBoolean(SR_MAX_NUMBER_CHATS_DIALOG)) {
            showMaxChatsDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Each dialog that is showing is recorded and dismissed here, and onRestoreInstanceState shows
     * it again on the new instance.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (recommendUpdateDialog != null && recommendUpdateDialog.isShowing()) {
            outState.putBoolean(SR_RECOMMEND_TO_UPDATE_DIALOG, true);
            recommendUpdateDialog.dismiss();
        }
        if (needUpdateDialog != null && needUpdateDialog.isShowing()) {
            outState.putBoolean(SR_NEED_TO_UPDATE_DIALOG, true);
            needUpdateDialog.dismiss();
        }
        if (bannedDialog != null && bannedDialog.isShowing()) {
            outState.putBoolean(SR_BANNED_DIALOG, true);
            bannedDialog.dismiss();
        }
        if (maxChatsDialog != null && maxChatsDialog.isShowing()) {
            outState.putBoolean(SR_MAX_NUMBER_CHATS_DIALOG, true);
            maxChatsDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With no current profile the activity finishes before any listener, handler or receiver
        // is set up.
        if (getReelProfile() == null) {
            ToastHelper.showToast(this, R.string.profile_removed_try_to_restore);
            finish();
            return;
        }
        // Replaces any listener set by another activity, since the friend cache holds only one.
        getFriendCache().listener = new ChatEventListener() {
            @Override
            public void onClear() {
                onRecommendUpdate();
            }

            @Override
            public void onUserChanged(final long userId) {
                // Only user-change events are switched to the UI thread; onClear and
                // onCountChanged run on the caller's thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onUserIdEvent(userId);
                    }
                });
            }

            @Override
            public void onCountChanged(long userId, int count) {
                onUserStatusEvent(userId, count);
            }
        };
        ProfileLoader loader = getConnection();
        registerRequestHandlers(loader);
        // The receiver is tied to the same loader the handlers were just registered on.
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver(loader);
            registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The field is cleared after unregistering so the next onStart registers a fresh receiver.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    /**
     * Runs after the hello response has filled in the profile and hidden the status bar; empty by
     * default.
     */
    public void onPostLogin() {
    }

    /**
     * The notifier is the application's profileService field.
     */
    final NotificationHelper getNotifier() {
        return ((ChatApplication) getApplication()).profileService;
    }

    /**
     * Shows the profile-blocked dialog unless one is already showing; OK only dismisses it.
     */
    public final void showBannedDialog() {
        if (bannedDialog != null && bannedDialog.isShowing()) return;
        bannedDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.profile_blocked)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .show();
    }

    /**
     * Shows the chat-limit dialog unless one is already showing; OK only dismisses it.
     */
    public final void showMaxChatsDialog() {
        if (maxChatsDialog != null && maxChatsDialog.isShowing()) return;
        maxChatsDialog = new AlertDialog.Builder(this)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.max_number_chats)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .show();
    }

    /**
     * This dialog cannot be cancelled and has no cancel button; OK runs onBackPressed and then
     * opens the store listing, falling back to the web page.
     */
    private void showNeedUpdateDialog() {
        if (needUpdateDialog != null && needUpdateDialog.isShowing()) return;
        needUpdateDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.need_to_update)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }
                })
                .show();
    }

    /**
     * Reads the default profile index from preferences on every call, loading the store only when
     * its list is empty, and returns the profile at that index with a new SaveOnChange write
     * listener attached.
     */
    @Override
    public final ReelProfile getReelProfile() {
        ProfileStore profileStore = ((ChatApplication) getApplication()).profileStore;
        int index = ProfileStore.ProfilePreferences.getDefaultProfileId(profileStore.context);
        Profile profile;
        if (ProfileStore.ProfilePreferences.isValidProfileId(index)) {
            if (profileStore.profiles.isEmpty()) {
                profileStore.load();
            }
            // An index past the end counts as no profile; for example index 2 with two loaded
            // profiles gives null.
            if (profileStore.profiles.size() > index) {
                profile = (Profile) profileStore.profiles.get(index);
            } else {
                profile = null;
            }
        } else {
            profile = null;
        }
        if (profile != null) {
            profile.setOnWriteListener(new SaveOnChange(profileStore));
        } else {
            // The stored index points to no profile, so forget it
            ProfileStore.ProfilePreferences.clearDefaultProfileId(profileStore.context);
            profile = null;
        }
        // The stored profiles are cast to ReelProfile, so null is returned whenever no valid index
        // or profile exists.
        return (ReelProfile) profile;
    }

    /**
     * Clearing the default id first makes later getReelProfile calls return null; the login screen
     * starts in a new task that replaces the existing one, and this activity finishes.
     */
    private void logOutToLogIn() {
        ProfileStore.ProfilePreferences.clearDefaultProfileId(this);
        getConnection().disconnect();
        Intent intent = new Intent(this, LogInActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * One adapter per activity instance, built from the application's event bus and connector
     * holder.
     */
    @Override
    public final ProfileItemPagerAdapter getProfilePagerAdapter() {
        if (chatNotifier == null) {
            chatNotifier = new ProfileItemPagerAdapter(this,
                    ((ChatApplication) getApplication()).eventBus,
                    ((ChatApplication) getApplication()).connectorHolder);
        }
        return chatNotifier;
    }

    /**
     * Hands back the same connectorHolder the pager adapter is built with.
     */
    @Override
    public final AvatarCache getSource() {
        return ((ChatApplication) getApplication()).connectorHolder;
    }

    /**
     * Same result as getReelProfile, so it is null whenever there is no current profile.
     */
    @Override
    public final CriteriaProfile getCriteriaProfile() {
        return getReelProfile();
    }

}
