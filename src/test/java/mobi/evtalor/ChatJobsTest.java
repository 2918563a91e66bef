package mobi.evtalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import java.util.concurrent.atomic.AtomicLong;

import mobi.evtalor.connector.pack.impl.resp.TextInputResp;
import mobi.evtalor.handler.action.ReceiveTextAction;
import mobi.evtalor.handler.action.SendTextAction;
import mobi.evtalor.profile.model.ReelProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ActionList;
import unnamed.AsyncResponseListener;
import unnamed.MessageStatusHolder;
import unnamed.PackEvent;
import unnamed.ProfileLoader;
import unnamed.ServerTest;
import unnamed.TextInputPack;
import unnamed.TextInputRequest;

/** Jobs 9 and 10: the chats page and the chat screen, between two users on the stand-in server. */
public class ChatJobsTest extends ServerTest {

    ReelProfile ann;
    ProfileLoader bob;
    long bobId;

    /** Bob on a second client; he and Ann have exchanged a text, so each has the other as a friend. */
    void twoFriends() {
        ann = signedIn("ann@mail.example");
        bob = newLoader(app);
        bobId = logIn(bob, signUp(bob, server, "bob@mail.example").deviceId, () -> { });
        bob.client.sendText(ann.getUserId(), "hello-id", "hello", null);
        await(() -> server.account(ann.getUserId()).friends.containsKey(bobId));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("reel_current_page", 2).apply();
        MainActivity main = startMain();
        await(() -> main.getFriendCache().hasFriend(bobId));
    }

    ChatActivity chatWithBob() {
        Intent intent = new Intent(app, ChatActivity.class).putExtra("toUserId", bobId);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        await(() -> chat.getConnection().client.isConnected());
        return chat;
    }

    ActionList annActions() {
        return app.connectionManager.endpoint.handler.session.actionsManager.getActions(bobId, true);
    }

    ActionList bobActions() {
        return bob.endpoint.handler.session.actionsManager.getActions(ann.getUserId(), true);
    }

    @Test
    public void textsTypingSmileysAndEditsBetweenTwoUsers() {
        twoFriends();
        ChatActivity chat = chatWithBob();
        ListView list = chat.findViewById(android.R.id.list);
        await(() -> list.getAdapter().getCount() == 1);

        AtomicLong typing = new AtomicLong();
        bob.endpoint.handler.registerListener(38, new AsyncResponseListener<Void, TextInputResp>() {
            public void onResponse(PackEvent<Void, TextInputResp> event) {
                typing.set(event.resp.fromUserId);
            }
        });
        EditText input = chat.findViewById(R.id.message_edit);
        chat.findViewById(R.id.smiley_button).performClick();
        android.widget.GridView smileys = ShadowDialog.getLatestDialog().findViewById(R.id.smile_grid_view);
        smileys.performItemClick(null, 0, 0);
        input.append(" hi Bob");
        await(() -> typing.get() == ann.getUserId());
        String sent = input.getText().toString();
        assertTrue(sent.startsWith(":"));
        chat.findViewById(R.id.send_button).performClick();
        assertEquals("", input.getText().toString());

        // Bob's client stores it and confirms: the state goes to received.
        await(() -> annActions().size() == 2
                && ((MessageStatusHolder) annActions().copyActions().get(1)).getMessageStatus() == 3);
        String ownId = annActions().copyActions().get(1).getMessageId();
        assertEquals(sent.trim(), ((ReceiveTextAction) bobActions().getAction(ownId)).getText());

        bob.client.sendLater(new TextInputPack(new TextInputRequest(bobId, ann.getUserId())), null);
        await(() -> chat.getString(R.string.typing).equals(String.valueOf(chat.getActionBar().getSubtitle())));
        bob.client.sendText(ann.getUserId(), "t2", "how are you", null);
        await(() -> list.getAdapter().getCount() == 3);

        // Own recent text: copy, edit, delete.
        list.getAdapter().getView(1, null, list).findViewById(R.id.message_layout).performClick();
        AlertDialog actions = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, actions.getListView().getCount());
        shadowOf(actions).clickOnItem(0);
        assertEquals(sent.trim(), ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        list.getAdapter().getView(1, null, list).findViewById(R.id.message_layout).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        await(() -> ((SendTextAction) annActions().getAction(ownId)).getText().isEmpty()
                && bobActions().getAction(ownId).getText().isEmpty());
    }
}
