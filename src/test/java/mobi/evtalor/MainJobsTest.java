package mobi.evtalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import mobi.evtalor.preference.SettingsActivity;
import mobi.evtalor.profile.model.ReelProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ChatServer;
import unnamed.NotificationSettings;
import unnamed.ThemeUtils;
import unnamed.FileStorage;
import unnamed.ProfileStore;
import unnamed.ServerTest;

/** The main screen against the stand-in server. */
public class MainJobsTest extends ServerTest {

    static void tapRightIcon(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getRight() - 2, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, view.getRight() - 2, 5, 0));
    }

    @Test
    public void connectsAnswersPingsAndLoadsFriends() {
        ReelProfile ann = signedIn("ann@mail.example");
        unnamed.ProfileLoader bob = newLoader(app);
        long bobId = logIn(bob, signUp(bob, server, "bob@mail.example").deviceId, () -> { });
        bob.client.sendText(ann.getUserId(), "t1", "hello", null);
        await(() -> server.account(ann.getUserId()).friends.containsKey(bobId));

        // The chats page asks for the friend list as the main screen logs in.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("reel_current_page", 2).apply();
        MainActivity activity = startMain();
        assertEquals(ann.getUserId(), activity.getConnection().client.userId);
        assertEquals("ann@mail.example", ((TextView) activity.findViewById(R.id.user_email_view)).getText().toString());
        assertEquals(activity.getString(R.string.profile_active), ((TextView) activity.findViewById(R.id.user_state_view)).getText().toString());
        assertFalse(activity.findViewById(R.id.status_connection_layout).isShown());
        await(() -> activity.getFriendCache().hasFriend(bobId));

        server.pingAll();
        await(() -> server.account(ann.getUserId()).lastPing > 0);
    }

    @Test
    public void offlineShowsConnectWhichConnects() throws InterruptedException {
        signedIn("ann@mail.example");
        server.stop();
        MainActivity activity = launchMain().get();
        await(() -> activity.findViewById(R.id.connect_button).isShown());
        assertEquals(activity.getString(R.string.no_connection_to_server),
                ((TextView) activity.findViewById(R.id.status_connection_view)).getText().toString());

        server.start(activity.getResources().getInteger(R.integer.port));
        activity.findViewById(R.id.connect_button).performClick();
        await(() -> activity.getConnection().client.isConnected());
        assertFalse(activity.findViewById(R.id.status_connection_layout).isShown());
    }

    private void reconnect(MainActivity activity) {
        activity.getConnection().disconnect();
        // The closed channel's notice shows the Connect button; connecting before it would be undone.
        await(() -> activity.findViewById(R.id.connect_button).isShown());
        activity.getConnection().connect();
        await(() -> activity.getConnection().client.isConnected());
    }

    @Test
    public void versionStatusesToastOrAsk() {
        signedIn("ann@mail.example");
        server.latestVersion = 21;
        MainActivity activity = startMain();
        assertEquals(activity.getString(R.string.new_update), lastToast());

        server.recommendedVersion = 21;
        reconnect(activity);
        assertEquals(activity.getString(R.string.recommend_to_update),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        server.requiredVersion = 21;
        reconnect(activity);
        assertEquals(activity.getString(R.string.need_to_update),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void drawerOpensDialogsSettingsAndLogsOut() {
        signedIn("ann@mail.example");
        MainActivity activity = startMain();
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.findViewById(R.id.nav_view).isShown());

        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_info));
        assertEquals(activity.getString(R.string.about), shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_terms));
        assertEquals(activity.getString(R.string.terms_of_use), shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_privacy));
        assertEquals(activity.getString(R.string.privacy_policy), shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        assertFalse(activity.findViewById(R.id.nav_view).isShown());

        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_feedback));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_logout));
        assertEquals(LogInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(ProfileStore.ProfilePreferences.isValidProfileId(ProfileStore.ProfilePreferences.getDefaultProfileId(app)));
    }

    @Test
    public void removeProfileAfterConfirmLogsOut() {
        ReelProfile profile = signedIn("ann@mail.example");
        MainActivity activity = startMain();
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_remove_profile));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        await(activity::isFinishing);
        assertTrue(server.account(profile.getUserId()).removed);
        assertTrue(app.profileStore.getProfile(0).isRemoved());
        assertEquals(LogInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profilePageChangesAreKeptByTheServer() {
        ReelProfile profile = signedIn("ann@mail.example");
        ChatServer.Account account = server.account(profile.getUserId());
        MainActivity activity = startMain();

        activity.findViewById(R.id.female_button).performClick();
        await(() -> "w".equals(account.gender));
        activity.findViewById(R.id.age2_button).performClick();
        await(() -> account.age == 26);
        ((Spinner) activity.findViewById(R.id.language_button)).setSelection(0);
        await(() -> "ru".equals(account.lang));

        View name = activity.findViewById(R.id.name_view);
        tapRightIcon(name);
        ((EditText) name).setText("Annie");
        tapRightIcon(name);
        await(() -> "Annie".equals(account.name));

        View topics = activity.findViewById(R.id.topics_view);
        tapRightIcon(topics);
        ((EditText) topics).setText("books, films");
        tapRightIcon(topics);
        await(() -> "books, films".equals(account.topics));
        assertEquals("Annie", account.name);

        activity.findViewById(R.id.participate_in_search).performClick();
        await(() -> Boolean.FALSE.equals(account.readyToChat));
        ((Spinner) activity.findViewById(R.id.purpose_button)).setSelection(1);
        await(() -> account.purpose == 1);
        ((Spinner) activity.findViewById(R.id.interest_button)).setSelection(0);
        await(() -> account.interest != 0);
        assertEquals(1, account.purpose);

        // A new log in shows what the server kept.
        profile.setName(null);
        hangUp(activity.getConnection());
        MainActivity again = startMain();
        assertEquals("Annie", ((TextView) again.findViewById(R.id.name_view)).getText().toString());
        assertEquals("books, films", ((TextView) again.findViewById(R.id.topics_view)).getText().toString());
        assertTrue(((android.widget.ToggleButton) again.findViewById(R.id.female_button)).isChecked());
    }

    /** What the gallery or camera app puts behind the uri it hands back. */
    private void write(Uri uri, byte[] image) throws IOException {
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            out.write(image);
        }
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void avatarFromGalleryAndCameraIsSentAndDeleted() throws IOException {
        ReelProfile profile = signedIn("ann@mail.example");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = startMain();
        byte[] image = png();

        activity.findViewById(R.id.avatar_view).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        write(picked, image);
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(picked));
        await(() -> server.account(profile.getUserId()).avatar != null);
        assertTrue(new FileStorage(app).getAvatarFile(profile.getUserId()).exists());

        server.account(profile.getUserId()).avatar = null;
        activity.findViewById(R.id.avatar_view).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        write(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), image);
        shadowOf(activity).receiveResult(capture, android.app.Activity.RESULT_OK, null);
        await(() -> server.account(profile.getUserId()).avatar != null);
        await(() -> ((ImageView) activity.findViewById(R.id.avatar_view)).getDrawable() != null);

        activity.findViewById(R.id.avatar_view).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> server.account(profile.getUserId()).avatar == null);
        File cached = new FileStorage(app).getAvatarFile(profile.getUserId());
        await(() -> !cached.exists());

        // Without the cached file, the next log in fetches the avatar the server has.
        server.account(profile.getUserId()).avatar = image;
        hangUp(activity.getConnection());
        startMain();
        await(cached::exists);
    }

    /** What picking a value in a list or ticking a box does: the listener, then the value. */
    private static void choose(Preference preference, Object value) {
        Preference.OnPreferenceChangeListener listener = preference.getOnPreferenceChangeListener();
        if (listener == null || listener.onPreferenceChange(preference, value)) {
            if (preference instanceof ListPreference) {
                ((ListPreference) preference).setValue((String) value);
            } else {
                ((CheckBoxPreference) preference).setChecked((Boolean) value);
            }
        }
    }

    @Test
    public void settingsChangeThemeNotificationsGalleryAndOrder() {
        signedIn("ann@mail.example");
        MainActivity main = startMain();
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_settings));
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, request).setup();
        PreferenceFragment settings = (PreferenceFragment) controller.get().getFragmentManager().findFragmentById(android.R.id.content);

        choose(settings.findPreference("notification_on_user"), "1");
        choose(settings.findPreference("notification_on_message"), "3");
        assertEquals(1, NotificationSettings.getNotificationOnUser(app));
        assertEquals(3, NotificationSettings.getNotificationOnMessage(app));

        choose(settings.findPreference("save_to_gallery"), true);
        assertEquals(2, FileStorage.SaveSettings.getSaveMode(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choose(settings.findPreference("save_to_gallery"), true);
        assertEquals(1, FileStorage.SaveSettings.getSaveMode(app));

        unnamed.ActionsManager actions = main.getConnection().endpoint.handler.session.actionsManager;
        await(() -> !actions.getActions(5L, true).isLoading());
        choose(settings.findPreference("messages_mode"), "2");
        assertTrue(actions.actionsByUser.isEmpty());

        choose(settings.findPreference("theme"), app.getString(R.string.theme_dark));
        controller.recreate();
        controller.get().finish();
        assertTrue(shadowOf(controller.get()).getResultIntent().getBooleanExtra("theme", false));
        shadowOf(main).receiveResult(request, shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
        assertEquals(R.style.EvtalorTheme_Dark_NoActionBar, ThemeUtils.getThemeStyleNoActionBar(app));
    }
}
