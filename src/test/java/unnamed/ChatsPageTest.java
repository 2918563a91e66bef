package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;

import mobi.evtalor.ChatActivity;
import mobi.evtalor.MainActivity;
import mobi.evtalor.R;
import mobi.evtalor.friend.model.Tag;
import mobi.evtalor.profile.model.ReelProfile;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The chats page, with friends who wrote to Ann on the stand-in server. */
public class ChatsPageTest extends ServerTest {

    /**
     * The second client logs in and writes to Ann, which makes it one of her chats. The email
     * doubles as the text id. The loader is returned still connected so it can send more.
     */
    private ProfileLoader friend(String email, ReelProfile ann) {
        ProfileLoader loader = newLoader(app);
        logIn(loader, signUp(loader, server, email).deviceId, () -> { });
        loader.client.sendText(ann.getUserId(), email, "hello from " + email, null);
        return loader;
    }

    /**
     * Fails the test when MainActivity did not attach a FriendsFragment.
     */
    private static FriendsFragment chats(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FriendsFragment) {
                return (FriendsFragment) fragment;
            }
        }
        throw new AssertionError("no chats page");
    }

    /**
     * Builds a fresh view from the adapter so each poll sees its current state. Returns null when
     * the friend is not listed.
     */
    private View row(ListView list, long friendId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((mobi.evtalor.friend.model.Friend) list.getAdapter().getItem(i)).getFriendUserId() == friendId) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    @Test
    public void chatsPageListsFriendsAndActsOnSelection() {
        ReelProfile ann = signedIn("ann@mail.example");
        ProfileLoader bob = friend("bob@mail.example", ann);
        long bobId = bob.client.userId;
        long carlId = friend("carl@mail.example", ann).client.userId;
        // Both friends must be on the server before MainActivity starts, so the first list load
        // holds both.
        await(() -> server.account(ann.getUserId()).friends.size() == 2);
        // Page 2 is the chats page.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("reel_current_page", 2).apply();
        MainActivity activity = startMain();
        FriendsFragment chats = chats(activity);
        ListView list = activity.findViewById(android.R.id.list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // A new text counts as unread; typing shows on the friend's row.
        bob.client.sendText(ann.getUserId(), "t2", "still there?", null);
        await(() -> "1".equals(((TextView) row(list, bobId).findViewById(R.id.number_new_messages)).getText().toString()));
        // The typing notice from Bob to Ann should show on his row.
        bob.client.sendLater(new TextInputPack(new TextInputRequest(bobId, ann.getUserId())), null);
        await(() -> row(list, bobId).findViewById(R.id.typing).getVisibility() == View.VISIBLE);

        list.performItemClick(row(list, bobId), indexOf(list, bobId), 0);
        assertEquals(ChatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Selection mode: delete Carl with his history, rename Bob and make him a favorite.
        File history = new File(app.getFilesDir(), "cht-" + carlId);
        // The history file must exist first; otherwise the later check could not tell deletion
        // from a file never written.
        await(history::exists);
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, carlId), indexOf(list, carlId), 0);
        assertTrue(chats.isActionModeActive());
        // The menu action is driven through the callback with a RoboMenuItem, since no real action
        // bar menu is shown.
        chats.createActionModeCallback().onActionItemClicked(chats.actionMode, new RoboMenuItem(R.id.menu_item_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !activity.getFriendCache().hasFriend(carlId));
        assertFalse(server.account(ann.getUserId()).friends.containsKey(carlId));
        assertFalse(history.exists());

        // A chat deleted while it still loads stays empty, and its loading ends.
        ActionsManager actions = app.connectionManager.endpoint.handler.session.actionsManager;
        // A list taken for Carl's chat and then deleted must stop loading and stay empty.
        ActionList loading = actions.getActions(carlId, true);
        actions.deleteActions(carlId);
        await(() -> !loading.isLoading());
        assertEquals(0, loading.size());

        list.getOnItemLongClickListener().onItemLongClick(list, row(list, bobId), indexOf(list, bobId), 0);
        chats.createActionModeCallback().onActionItemClicked(chats.actionMode, new RoboMenuItem(R.id.menu_item_rename));
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edit_view)).setText("Bobby");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted work so the new name is in the cache before the assert.
        ShadowLooper.idleMainLooper();
        assertEquals("Bobby", activity.getFriendCache().getFriend(bobId).getName());

        list.getOnItemLongClickListener().onItemLongClick(list, row(list, bobId), indexOf(list, bobId), 0);
        chats.createActionModeCallback().onActionItemClicked(chats.actionMode, new RoboMenuItem(R.id.menu_item_change_tag));
        AlertDialog tag = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) tag.findViewById(R.id.tagged_favorites)).setChecked(true);
        tag.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> activity.getFriendCache().getFriend(bobId).getTag() == Tag.FAVORITE);
        // The tag also reaches the server, stored by its id.
        assertEquals(Tag.FAVORITE.getId(), server.account(ann.getUserId()).friends.get(bobId).tag);

        // The filter hides the favorite chats.
        activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.show_chats));
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.CompoundButton) filter.findViewById(R.id.tagged_favorites)).setChecked(false);
        filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Bob is the only chat left after Carl's deletion, and he is a favorite, so hiding
        // favorites empties the list.
        await(() -> list.getAdapter().getCount() == 0);
        assertNull(row(list, bobId));
    }

    private static int indexOf(ListView list, long friendId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((mobi.evtalor.friend.model.Friend) list.getAdapter().getItem(i)).getFriendUserId() == friendId) {
                return i;
            }
        }
        // Returns -1 when the friend is not listed.
        return -1;
    }
}
