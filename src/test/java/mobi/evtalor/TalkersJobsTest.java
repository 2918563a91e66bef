package mobi.evtalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import mobi.evtalor.friend.model.Friend;
import mobi.evtalor.profile.model.ReelProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ChatServer;
import unnamed.ServerTest;

/** The talkers page and the users screen, with several users on the stand-in server. */
public class TalkersJobsTest extends ServerTest {

    /** Another user on the server, with the given gender and age band. */
    private long user(String email, String gender, int age) {
        long id = signUp(newLoader(app), server, email).userId;
        ChatServer.Account account = server.account(id);
        account.name = email.substring(0, email.indexOf('@'));
        account.gender = gender;
        account.age = age;
        return id;
    }

    private MainActivity talkers() {
        // This must be stored before startMain, because MainActivity reads it only when it starts;
        // page 1 opens on the talkers page.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("reel_current_page", 1).apply();
        return startMain();
    }

    /**
     * The profile fragment has buttons with the same ids (female_button, age2_button), so the
     * lookup is scoped to the search container to avoid hitting the profile's copy.
     */
    private static View inSearch(MainActivity activity, int id) {
        return activity.findViewById(R.id.main_search_fragment_container).findViewById(id);
    }

    /**
     * Each call consumes one started intent, so a second call sees the next start, not the same
     * one.
     */
    private static String started(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void talkersPageSearchesPagesAndOpensChats() {
        long bob = user("bob@mail.example", "m", 26);
        server.account(bob).topics = "cars";
        user("carl@mail.example", "m", 36);
        user("dora@mail.example", "w", 18);
        ReelProfile ann = signedIn("ann@mail.example");
        MainActivity activity = talkers();
        ViewPager pager = activity.findViewById(R.id.user_pager);
        // Three users are expected: Bob, Carl and Dora. Ann's own account is not counted.
        await(() -> pager.getAdapter().getCount() == 3);
        assertTrue(activity.findViewById(R.id.users_online_view).isShown());

        // The search toggles wait for the own gender and age.
        assertFalse(inSearch(activity, R.id.male_button).isEnabled());
        assertFalse(inSearch(activity, R.id.age2_button).isEnabled());
        activity.findViewById(R.id.main_profile_fragment_container).findViewById(R.id.female_button).performClick();
        activity.findViewById(R.id.main_profile_fragment_container).findViewById(R.id.age2_button).performClick();
        await(() -> inSearch(activity, R.id.male_button).isEnabled() && inSearch(activity, R.id.age2_button).isEnabled());
        // Looking for men only.
        ToggleButton male = (ToggleButton) inSearch(activity, R.id.male_button);
        ToggleButton female = (ToggleButton) inSearch(activity, R.id.female_button);
        // Clicks depend on the current checked state, so the result is men only whatever the saved
        // search was; a blind click could turn a toggle off.
        if (!male.isChecked()) {
            male.performClick();
        }
        if (female.isChecked()) {
            female.performClick();
        }
        // Men only leaves Bob (26) and Carl (36), so 2 pages.
        await(() -> "m".equals(server.account(ann.getUserId()).searchGender) && pager.getAdapter().getCount() == 2);
        inSearch(activity, R.id.age2_button).performClick();
        // The band stored on the server starts at 26, which keeps Bob and drops Carl (36), so 1
        // page.
        await(() -> server.account(ann.getUserId()).searchAgeStart == 26 && pager.getAdapter().getCount() == 1);
        // Clicking again switches the band off, and both men return.
        inSearch(activity, R.id.age2_button).performClick();
        await(() -> pager.getAdapter().getCount() == 2);

        activity.findViewById(R.id.next_user_button).performClick();
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.prev_user_button).performClick();
        assertEquals(0, pager.getCurrentItem());

        // A tap on a user shows the profile the server sends, with its Chat button.
        pager.getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        await(() -> ((TextView) dialog.findViewById(R.id.gender)).getText().toString().equals(activity.getString(R.string.male)));
        assertEquals("cars", ((TextView) dialog.findViewById(R.id.topics)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the tasks posted by the click so the chat start is recorded before it is read.
        ShadowLooper.idleMainLooper();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob, chat.getLongExtra("toUserId", 0));

        // Direct chat targets the user on the current page, which is Bob at index 0.
        activity.findViewById(R.id.direct_chat_button).performClick();
        assertEquals(bob, shadowOf(activity).getNextStartedActivity().getLongExtra("toUserId", 0));
        activity.findViewById(R.id.random_chat_button).performClick();
        Intent random = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), random.getComponent().getClassName());
        // A random chat carries no target user.
        assertFalse(random.hasExtra("toUserId"));
        activity.findViewById(R.id.all_users_button).performClick();
        assertEquals(UsersActivity.class.getName(), started(activity));
    }

    @Test
    public void chatIsRefusedWhenNotReadyFullOrBanned() {
        long eve = user("eve@mail.example", "w", 18);
        server.account(eve).readyToChat = false;
        ReelProfile ann = signedIn("ann@mail.example");
        MainActivity activity = talkers();
        ViewPager pager = activity.findViewById(R.id.user_pager);
        await(() -> pager.getAdapter().getCount() == 1);

        activity.findViewById(R.id.direct_chat_button).performClick();
        assertEquals(activity.getString(R.string.user_not_ready_for_new_chat, "eve"), lastToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Fill the chat list to exactly max_number_chats entries (ids 1..max) so a new chat is
        // refused.
        for (long id = 1; id <= app.getResources().getInteger(R.integer.max_number_chats); id++) {
            Friend friend = new Friend();
            activity.getFriendCache().friendStore.friends.put(id, friend);
        }
        activity.findViewById(R.id.random_chat_button).performClick();
        assertEquals(activity.getString(R.string.max_number_chats),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The list is emptied so the ban check is not hidden by the full-chats refusal.
        activity.getFriendCache().friendStore.friends.clear();

        server.setBanned(ann.getUserId(), true);
        // The client must learn of the ban before the click, or the users screen would open.
        await(ann::isBanned);
        activity.findViewById(R.id.all_users_button).performClick();
        assertEquals(activity.getString(R.string.profile_blocked),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void usersScreenPagesAndOpensProfileAndChat() {
        // page + 1 users are made (u0..u{page}), so the list can reach page + 1 entries only after
        // a second load.
        int page = app.getResources().getInteger(R.integer.download_users_limit);
        long first = user("u0@mail.example", "m", 26);
        // One more user than a page: reaching the end of the list loads the next page.
        for (int i = 1; i <= page; i++) {
            user("u" + i + "@mail.example", "m", 26);
        }
        signedIn("ann@mail.example");
        // MainActivity is started first so the connection is up before UsersActivity asks for
        // users.
        startMain();
        UsersActivity users = Robolectric.buildActivity(UsersActivity.class).setup().get();
        ListView list = users.findViewById(android.R.id.list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == page + 1);

        // A fresh row is built for the click, since no rows are laid out in the test.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent chat = shadowOf(users).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(first, chat.getLongExtra("toUserId", 0));
    }
}
