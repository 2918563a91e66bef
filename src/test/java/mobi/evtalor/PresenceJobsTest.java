package mobi.evtalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import mobi.evtalor.profile.model.AvatarStatus;
import mobi.evtalor.profile.model.ReelProfile;
import mobi.evtalor.receiver.broadcast.BootReceiver;
import mobi.evtalor.receiver.messages.MessagesJobService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import unnamed.AddAvatarPack;
import unnamed.AddAvatarRequest;
import unnamed.ProfileLoader;
import unnamed.RemoveProfilePack;
import unnamed.RemoveProfileRequest;
import unnamed.ServerTest;

/** Presence and account events, notifications and the background message check. */
public class PresenceJobsTest extends ServerTest {

    ReelProfile ann;
    ProfileLoader bob;
    long bobId;

    /** Bob has written to Ann and gone offline; Ann's main screen shows her chats. */
    ActivityController<MainActivity> annWithBobOffline() {
        ann = signedIn("ann@mail.example");
        bob = newLoader(app);
        bobId = logIn(bob, signUp(bob, server, "bob@mail.example").deviceId, () -> { });
        bob.client.sendText(ann.getUserId(), "t1", "hello", null);
        await(() -> server.account(ann.getUserId()).friends.containsKey(bobId));
        hangUp(bob);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("reel_current_page", 2).apply();
        ActivityController<MainActivity> main = launchMain();
        await(() -> main.get().getConnection().client.isConnected() && main.get().getFriendCache().hasFriend(bobId));
        return main;
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void presenceAndAccountEventsReachTheScreens() {
        MainActivity main = annWithBobOffline().get();
        assertFalse(main.getFriendCache().getFriend(bobId).isOnline());

        logIn(bob, server.account(bobId).deviceId, () -> { });
        await(() -> main.getFriendCache().getFriend(bobId).isOnline());
        bob.client.sendLater(new RemoveProfilePack(new RemoveProfileRequest(bobId, bobId)), null);
        await(() -> main.getFriendCache().getFriend(bobId).isProfileRemoved());
        hangUp(bob);
        await(() -> !main.getFriendCache().getFriend(bobId).isOnline());

        server.setBanned(ann.getUserId(), true);
        await(() -> main.getString(R.string.profile_blocked).equals(((TextView) main.findViewById(R.id.user_state_view)).getText().toString()));
        server.setBanned(ann.getUserId(), false);
        await(() -> !ann.isBanned());

        main.getConnection().client.sendLater(new AddAvatarPack(new AddAvatarRequest(ann.getUserId(), 0, new byte[] {1, 2, 3})), null);
        await(() -> ann.getAvatarStatus() == AvatarStatus.PUBLISHED);
    }

    @Test
    public void notificationsFollowTheSettings() {
        ActivityController<MainActivity> main = annWithBobOffline();
        main.pause();
        logIn(bob, server.account(bobId).deviceId, () -> { });

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notification_on_message", "1").apply();
        bob.client.sendText(ann.getUserId(), "t2", "are you there?", null);
        await(() -> main.get().getFriendCache().getFriend(bobId).getNumberNewMessages() > 0);
        assertEquals(0, notifications().size());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notification_on_message", "5").apply();
        bob.client.sendText(ann.getUserId(), "t3", "hello?", null);
        await(() -> notifications().size() == 1);
        Intent open = shadowOf(notifications().getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(bobId, open.getLongExtra("toUserId", 0));

        // A random chat partner comes with a new-user notification.
        ProfileLoader carl = newLoader(app);
        long carlId = logIn(carl, signUp(carl, server, "carl@mail.example").deviceId, () -> { });
        Robolectric.buildActivity(ChatActivity.class).setup();
        await(() -> notifications().getNotification(1) != null);
        assertEquals(carlId, shadowOf(notifications().getNotification(1).contentIntent).getSavedIntent().getLongExtra("toUserId", 0));
    }

    private JobScheduler jobs() {
        return (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    @Test
    public void backgroundCheckNotifiesHeldMessagesForEachProfile() {
        ActivityController<MainActivity> main = annWithBobOffline();
        ReelProfile removed = new ReelProfile();
        removed.setUserId(ann.getUserId() + 100);
        removed.setRemoved(true);
        app.profileStore.profiles.add(removed);

        // Leaving the main screen schedules the check and arms the boot receiver.
        main.pause().stop().destroy();
        assertEquals(1, jobs().getAllPendingJobs().size());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BootReceiver.class)));

        logIn(bob, server.account(bobId).deviceId, () -> { });
        bob.client.sendText(ann.getUserId(), "t2", "call me", null);
        await(() -> server.account(ann.getUserId()).held.size() == 1);
        hangUp(bob);

        MessagesJobService service = Robolectric.setupService(MessagesJobService.class);
        assertTrue(service.onStartJob(null));
        await(() -> shadowOf(service).getIsJobFinished());
        assertEquals(1, notifications().size());
        Intent open = shadowOf(notifications().getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(ann.getUserId(), open.getLongExtra("profileId", 0));
        assertEquals(1, jobs().getAllPendingJobs().size());
    }

    @Test
    public void bootReschedulesUnlessMessageNotificationsAreOff() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notification_on_message", "1").apply();
        new BootReceiver().onReceive(app, boot);
        assertEquals(0, jobs().getAllPendingJobs().size());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notification_on_message", "5").apply();
        new BootReceiver().onReceive(app, boot);
        assertEquals(1, jobs().getAllPendingJobs().size());
    }
}
