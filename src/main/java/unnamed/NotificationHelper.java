/*
 * Builds and posts Android notifications for incoming messages. On Android O and later the
 * constructor registers two channels, one for user events and one for messages. buildNotification
 * assembles a notification whose alert defaults come from a numeric mode read from preferences.
 * notifyBufferedMessages walks a batch of text requests: it first points the shared friend cache
 * at the given profile, reloading it from that profile's chats file when the profile differs. It
 * then posts a notification for senders tagged favorite or common, under an id fixed per profile,
 * so later posts replace earlier ones.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.util.List;
import java.util.Map;

import mobi.evtalor.MainActivity;
import mobi.evtalor.R;
import mobi.evtalor.connector.pack.impl.req.TextReq;
import mobi.evtalor.friend.model.Friend;
import mobi.evtalor.friend.model.Tag;
import mobi.evtalor.profile.model.Profile;

public final class NotificationHelper {
    public NotificationManager manager;
    public Context context;
    /**
     * Must be set before notifyBufferedMessages runs, because it is dereferenced for every
     * request.
     */
    public Provider<FriendCache> chatCache;

    public NotificationHelper(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; below that, NotificationCompat ignores the channel id
        // passed to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel("notification_on_user", context.getString(R.string.notification_on_user));
            createChannel("notification_on_message", context.getString(R.string.notification_on_message));
        }
    }

    private Notification buildNotification(int notifyMode, String text, String subText,
                                           Intent intent, String channelId) {
        // Request code 0 with FLAG_UPDATE_CURRENT means intents that compare equal share one
        // PendingIntent, and the latest extras replace the old ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Auto-cancel removes the notification on tap, and only-alert-once keeps updates to a
        // notification already shown silent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId).setAutoCancel(true)
                .setOnlyAlertOnce(true);
        int defaults;
        // Mode 2 maps to DEFAULT_LIGHTS, 3 to DEFAULT_VIBRATE and 4 to DEFAULT_SOUND; any other
        // mode, including the default 5, uses DEFAULT_ALL.
        switch (notifyMode) {
            case 2:
                defaults = Notification.DEFAULT_LIGHTS;
                break;
            case 3:
                defaults = Notification.DEFAULT_VIBRATE;
                break;
            case 4:
                defaults = Notification.DEFAULT_SOUND;
                break;
            default:
                defaults = Notification.DEFAULT_ALL;
        }
        builder = builder.setDefaults(defaults);
        // The title is always the app name; the text appears both collapsed and as expanded big
        // text.
        return builder.setSmallIcon(R.drawable.status_icon)
                .setContentTitle(context.getString(R.string.app_name)).setContentText(text)
                .setSubText(subText).setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(pendingIntent).build();
    }

    /**
     * Needs API 26, and is called only from the constructor behind the version check.
     */
    private void createChannel(String channelId,
                               String channelName) {
        NotificationChannel notificationChannel =
                new NotificationChannel(channelId, channelName,
                        NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(true);

        // The channel uses the system default notification sound with default audio attributes.
        notificationChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI,
                Notification.AUDIO_ATTRIBUTES_DEFAULT);
        manager.createNotificationChannel(notificationChannel);
    }

    /**
     * Public entry for callers that need no sub text; it passes null through to buildNotification.
     */
    public final Notification buildNotificationWithoutSubText(int notifyMode,
                                                              String text,
                                                              Intent intent, String channelId) {
        return buildNotification(notifyMode, text, null, intent, channelId);
    }

    public final void notifyBufferedMessages(Profile profile, int profileId,
                                             List<TextReq> requests) {
        int notifyOnMessage = NotificationSettings.getNotificationOnMessage(context);
        // Mode 1 turns message notifications off; any other value picks the alert defaults in
        // buildNotification, and the unset default of 5 gives DEFAULT_ALL.
        if (notifyOnMessage != 1) {
            for (TextReq textReq : requests) {
                long remoteUserId = textReq.getFromUserId();
                // Fetched for each request, but after the first switch the stored user id matches
                // the profile, so later requests skip the reload.
                FriendCache friendCache = chatCache.get();
                long profileUserId = profile.getUserId();
                // Switch the cached friend list to the given profile
                if (friendCache.friendStore.userId != profileUserId) {
                    // The old friends are dropped so the store holds only this profile's friends.
                    if (!friendCache.friendStore.isEmpty()) {
                        friendCache.friendStore.clearFriends();
                    }
                    File parentFile = friendCache.baseDir;
                    // For example, user id 42 gives a file named chats_42 in the cache's base
                    // directory.
                    friendCache.chatsFile = new File(parentFile, String.format("chats_%s", profileUserId));
                    friendCache.friendStore.userId = profileUserId;
                    // A null result leaves the store empty under the new user id.
                    Map<Long, Friend> storedFriends = FriendsFileReader.parseFriendsFile(friendCache.chatsFile);
                    if (storedFriends != null) {
                        friendCache.friendStore.addFriends(storedFriends);
                    }
                    friendCache.loadTask = null;
                }
                // Senders missing from the friend cache get no notification.
                Friend friend = friendCache.getFriend(remoteUserId);
                if (friend != null) {
                    Tag tag = friend.getTag();
                    // Only favorite and common friends trigger a notification; every other tag,
                    // including null, is skipped.
                    if (tag != Tag.FAVORITE && tag != Tag.COMMON) {
                        continue;
                    }
                    String newMessages = context.getString(R.string.new_messages);
                    Intent intent = new Intent(context, MainActivity.class);
                    // These extras tell the main activity which profile slot and which user to
                    // open.
                    intent.putExtra("profileIndex", profileId);
                    intent.putExtra("profileId", profile.getUserId());
                    // A time-based action makes this intent differ from earlier ones, so
                    // FLAG_UPDATE_CURRENT does not fold it into an older PendingIntent.
                    intent.setAction(Long.toString(System.currentTimeMillis()));
                    // The id is profileId + 3, so each profile keeps one message notification that
                    // newer messages replace; for example, profile 0 posts under id 3.
                    manager.notify(profileId + 3, buildNotification(notifyOnMessage, newMessages, profile.getName(), intent,
                            "notification_on_message"));
                }
            }
        }
    }
}
