package mobi.evtalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import mobi.evtalor.profile.model.ReelProfile;
import mobi.evtalor.view.Grid;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ProfileStore;
import unnamed.ServerTest;

/** The log-in screen, creating and restoring a profile against the stand-in server. */
public class AccountJobsTest extends ServerTest {

    /**
     * The profile is added before setRemoved, and the same object is saved, so the flag reaches
     * the stored file.
     */
    private ReelProfile storeProfile(String name, boolean removed) {
        ReelProfile profile = new ReelProfile();
        profile.setName(name);
        app.profileStore.profiles.add(profile);
        profile.setRemoved(removed);
        app.profileStore.save();
        return profile;
    }

    @Test
    public void logInScreenListsOpensAndDeletesProfiles() {
        storeProfile("Ann", false);
        storeProfile("Bob", true);
        LogInActivity activity = Robolectric.buildActivity(LogInActivity.class).setup().get();
        Grid grid = activity.findViewById(R.id.profiles_grid_layout);
        // Removed profiles are still listed, so both tiles show; tile 1 is Bob's because he was
        // stored second.
        assertEquals(2, grid.getChildCount());
        TextView removedMark = grid.getChildAt(1).findViewById(R.id.tag_icon);
        assertTrue(removedMark.isShown());
        assertEquals(activity.getString(R.string.profile_removed), removedMark.getText().toString());

        // A long press on the removed profile offers its deletion.
        grid.getChildAt(1).performLongClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // Deleting the removed profile leaves only Ann, in both the store and the grid.
        assertEquals(1, app.profileStore.getCount());
        assertEquals(1, grid.getChildCount());

        activity.findViewById(R.id.about).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.terms_of_use).performClick();
        assertEquals(activity.getString(R.string.terms_of_use), shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        activity.findViewById(R.id.privacy_policy).performClick();
        assertEquals(activity.getString(R.string.privacy_policy), shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());

        // Opening tile 0 starts the main screen and stores Ann's index, 0, as the default profile.
        grid.getChildAt(0).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, ProfileStore.ProfilePreferences.getDefaultProfileId(app));

        // With the default profile stored, the launcher goes straight to the main screen.
        LogInActivity again = Robolectric.buildActivity(LogInActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void createProfileWithMailedKeyOpensMainScreen() {
        LogInActivity logIn = Robolectric.buildActivity(LogInActivity.class).setup().get();
        logIn.findViewById(R.id.create_profile_view).performClick();
        // The same request intent builds the create screen and later carries its result back.
        Intent request = shadowOf(logIn).getNextStartedActivityForResult().intent;
        CreateProfileActivity create = Robolectric.buildActivity(CreateProfileActivity.class, request).setup().get();

        type(create, R.id.email, "ann@mail.example");
        create.findViewById(R.id.creation_key_button).performClick();
        // The key field exists only after the server accepts the e-mail, so the test waits for it.
        await(() -> create.findViewById(R.id.key) != null);
        assertTrue(((TextView) create.findViewById(R.id.email)).getText().toString().contains("ann@mail.example"));
        type(create, R.id.key, server.keyFor("ann@mail.example"));
        create.findViewById(R.id.create_button).performClick();
        await(create::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // The default of -1 keeps a missing extra from reading profile 0.
        ReelProfile stored = app.profileStore.getProfile(shadowOf(create).getResultIntent().getIntExtra("profileIndex", -1));
        assertEquals("ann@mail.example", stored.getEmail());
        assertTrue(stored.getUserId() > 0);
        // The result is delivered to the log-in screen by hand, because Robolectric does not pass
        // it between separately built activities.
        shadowOf(logIn).receiveResult(request, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        assertEquals(MainActivity.class.getName(), shadowOf(logIn).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void createProfileErrorsShowTheirMessages() throws InterruptedException {
        // Signing up this address first makes the later attempt with it find an existing profile.
        signUp(newLoader(app), server, "taken@mail.example");
        CreateProfileActivity create = Robolectric.buildActivity(CreateProfileActivity.class).setup().get();
        create.findViewById(R.id.creation_key_button).performClick();
        assertTrue(create.findViewById(R.id.creation_key_button).isEnabled());

        // With the server out of reach the button comes back for another try.
        server.stop();
        type(create, R.id.email, "new@mail.example");
        create.findViewById(R.id.creation_key_button).performClick();
        await(() -> create.findViewById(R.id.creation_key_button).isEnabled());
        assertEquals(create.getString(R.string.no_connection_to_server), lastToast());
        // The server restarts on the port the app reads from resources, so later requests reach it
        // again.
        server.start(app.getResources().getInteger(R.integer.port));

        type(create, R.id.email, "not an e-mail");
        create.findViewById(R.id.creation_key_button).performClick();
        // There is no wait here: the invalid-address toast is asserted straight after the click.
        assertEquals(create.getString(R.string.invalid_email), lastToast());

        type(create, R.id.email, "taken@mail.example");
        create.findViewById(R.id.creation_key_button).performClick();
        await(() -> create.getString(R.string.profile_already_exists).equals(lastToast()));

        type(create, R.id.email, "new@mail.example");
        create.findViewById(R.id.creation_key_button).performClick();
        await(() -> create.findViewById(R.id.key) != null);
        type(create, R.id.key, "wrong");
        create.findViewById(R.id.create_button).performClick();
        await(() -> create.getString(R.string.invalid_key).equals(lastToast()));
        // A wrong key shows its message and keeps the screen open for another try.
        assertFalse(create.isFinishing());
    }

    @Test
    public void restoreProfileWithMailedKey() throws InterruptedException {
        long userId = signUp(newLoader(app), server, "ann@mail.example").userId;
        RestoreProfileActivity restore = Robolectric.buildActivity(RestoreProfileActivity.class).setup().get();
        // The port is read before stopping, so the server restarts on the same one.
        int port = app.getResources().getInteger(R.integer.port);
        server.stop();
        type(restore, R.id.email, "ann@mail.example");
        restore.findViewById(R.id.recovery_key_button).performClick();
        // The button coming back enabled is how the test knows the failed request has finished.
        await(() -> restore.findViewById(R.id.recovery_key_button).isEnabled());
        server.start(port);
        type(restore, R.id.email, "nobody@mail.example");
        restore.findViewById(R.id.recovery_key_button).performClick();
        await(() -> restore.getString(R.string.profile_not_found).equals(lastToast()));

        type(restore, R.id.email, "ann@mail.example");
        restore.findViewById(R.id.recovery_key_button).performClick();
        await(() -> restore.findViewById(R.id.restore_button) != null);
        type(restore, R.id.key, "wrong");
        restore.findViewById(R.id.restore_button).performClick();
        await(() -> restore.getString(R.string.invalid_key).equals(lastToast()));
        server.stop();
        // A restore attempt with the server down must also give the button back.
        restore.findViewById(R.id.restore_button).performClick();
        await(() -> restore.findViewById(R.id.restore_button).isEnabled());
        server.start(port);

        type(restore, R.id.key, server.keyFor("ann@mail.example"));
        restore.findViewById(R.id.restore_button).performClick();
        await(restore::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(restore).getResultCode());
        ReelProfile stored = app.profileStore.getProfile(shadowOf(restore).getResultIntent().getIntExtra("profileIndex", -1));
        assertEquals(userId, stored.getUserId());
        // The restored profile keeps the device id the server holds for the account.
        assertEquals(server.account(userId).deviceId, stored.getDeviceId());
        assertNotNull(stored.getDeviceId());
    }
}
