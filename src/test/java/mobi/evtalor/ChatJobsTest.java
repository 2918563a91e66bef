package mobi.evtalor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicLong;

import mobi.evtalor.connector.pack.impl.data.block.FileDescData;
import mobi.evtalor.connector.pack.impl.req.FileItemReq;
import mobi.evtalor.connector.pack.impl.req.FileReq;
import mobi.evtalor.connector.pack.impl.resp.TextInputResp;
import mobi.evtalor.handler.action.ReceiveFileAction;
import mobi.evtalor.handler.action.ReceiveTextAction;
import mobi.evtalor.handler.action.SendFileAction;
import mobi.evtalor.handler.action.SendTextAction;
import mobi.evtalor.friend.model.Tag;
import mobi.evtalor.profile.model.ReelProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ActionList;
import unnamed.AsyncResponseListener;
import unnamed.ChunkConverterTask;
import unnamed.FileItemPack;
import unnamed.FilePack;
import unnamed.FileSender;
import unnamed.MediaType;
import unnamed.ChatAction;
import unnamed.DeleteFriendPack;
import unnamed.DeleteFriendRequest;
import unnamed.MessageStatusHolder;
import unnamed.PackEvent;
import unnamed.ProfileLoader;
import unnamed.ServerTest;
import unnamed.TextInputPack;
import unnamed.TextInputRequest;

/** The chats page and the chat screen, between two users on the stand-in server. */
public class ChatJobsTest extends ServerTest {

    ReelProfile ann;
    ProfileLoader bob;
    long bobId;

    /** Bob on a second client; he and Ann have exchanged a text, so each has the other as a friend. */
    void twoFriends() {
        ann = signedIn("ann@mail.example");
        bob = newLoader(app);
        // Bob signs up and logs in through his own loader, as a second client in the same app.
        bobId = logIn(bob, signUp(bob, server, "bob@mail.example").deviceId, () -> { });
        // This first text is what makes them friends on the server, which the next line waits for.
        bob.client.sendText(ann.getUserId(), "hello-id", "hello", null);
        await(() -> server.account(ann.getUserId()).friends.containsKey(bobId));
        // Page 2 is stored as the saved page before the main screen starts, so it opens there.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("reel_current_page", 2).apply();
        MainActivity main = startMain();
        await(() -> main.getFriendCache().hasFriend(bobId));
    }

    ChatActivity chatWithBob() {
        Intent intent = new Intent(app, ChatActivity.class).putExtra("toUserId", bobId);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // Later steps send through this connection, so the chat is used only once it is connected.
        await(() -> chat.getConnection().client.isConnected());
        return chat;
    }

    ActionList annActions() {
        // Ann's actions are read from her session on every call, so each check sees the current
        // list.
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
        // The one row is the text Bob sent in twoFriends.
        await(() -> list.getAdapter().getCount() == 1);

        AtomicLong typing = new AtomicLong();
        // The listener records the sender of the last typing response Bob's client receives.
        bob.endpoint.handler.registerListener(38, new AsyncResponseListener<Void, TextInputResp>() {
            public void onResponse(PackEvent<Void, TextInputResp> event) {
                typing.set(event.resp.fromUserId);
            }
        });
        EditText input = chat.findViewById(R.id.message_edit);
        chat.findViewById(R.id.smiley_button).performClick();
        android.widget.GridView smileys = ShadowDialog.getLatestDialog().findViewById(R.id.smile_grid_view);
        // Picking smiley 0 inserts its code, which begins with a colon, as asserted below.
        smileys.performItemClick(null, 0, 0);
        input.append(" hi Bob");
        // Typing alone, before any send, makes Bob's client learn that Ann is typing.
        await(() -> typing.get() == ann.getUserId());
        String sent = input.getText().toString();
        assertTrue(sent.startsWith(":"));
        chat.findViewById(R.id.send_button).performClick();
        // Sending clears the input at once, before any confirmation.
        assertEquals("", input.getText().toString());

        // Bob's client stores it and confirms: the state goes to received.
        await(() -> annActions().size() == 2
                && ((MessageStatusHolder) annActions().copyActions().get(1)).getMessageStatus() == 3);
        // Index 1 is Ann's text, after Bob's first; its id is the key in both clients' lists.
        String ownId = annActions().copyActions().get(1).getMessageId();
        // Bob's copy is the trimmed input.
        assertEquals(sent.trim(), ((ReceiveTextAction) bobActions().getAction(ownId)).getText());

        bob.client.sendLater(new TextInputPack(new TextInputRequest(bobId, ann.getUserId())), null);
        // The toolbar subtitle switches to the typing string when Bob's typing pack arrives.
        await(() -> chat.getString(R.string.typing).equals(String.valueOf(((Toolbar) chat.findViewById(R.id.toolbar)).getSubtitle())));
        bob.client.sendText(ann.getUserId(), "t2", "how are you", null);
        await(() -> list.getAdapter().getCount() == 3);

        // Own recent text: copy, edit, delete.
        list.getAdapter().getView(1, null, list).findViewById(R.id.message_layout).performClick();
        AlertDialog actions = (AlertDialog) ShadowDialog.getLatestDialog();
        // Three actions are offered on an own recent text; item 0 copies and item 2 deletes.
        assertEquals(3, actions.getListView().getCount());
        shadowOf(actions).clickOnItem(0);
        assertEquals(sent.trim(), ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        list.getAdapter().getView(1, null, list).findViewById(R.id.message_layout).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        // Deleting empties the text in both clients rather than removing the action.
        await(() -> ((SendTextAction) annActions().getAction(ownId)).getText().isEmpty()
                && bobActions().getAction(ownId).getText().isEmpty());
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A real 400 by 300 PNG gives the send path valid image bytes.
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Ann picks a picture in the gallery for the chat. */
    private void sendPicture(ChatActivity chat) throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.photo_button).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The picked image is a real MediaStore entry holding written bytes, returned as the
        // result data.
        Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        try (OutputStream out = app.getContentResolver().openOutputStream(picked)) {
            out.write(png());
        }
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** What Bob's chat row does with an offer before he answers it. */
    private String bobsOffer() {
        await(() -> bobActions().copyActions().stream().anyMatch(a -> a instanceof ReceiveFileAction));
        ReceiveFileAction offer = (ReceiveFileAction) bobActions().copyActions().stream()
                .filter(a -> a instanceof ReceiveFileAction).findFirst().get();
        FileSender session = bob.endpoint.handler.session;
        session.fileOptions.getAudioEntry(offer.getMessageId()).itemCount = offer.getItems();
        session.fileOptions.getAudioEntry(offer.getMessageId()).path = offer.getText();
        return offer.getMessageId();
    }

    private int annsState(String fileId) {
        ChatAction action = annActions().getAction(fileId);
        // The same id can be held as a sent or a received file action, and the state is read from
        // either.
        return action instanceof SendFileAction ? ((SendFileAction) action).getMessageState() : ((ReceiveFileAction) action).getMessageState();
    }

    @Test
    public void pictureIsOfferedAcceptedAndSentInChunks() throws IOException {
        twoFriends();
        ChatActivity chat = chatWithBob();
        sendPicture(chat);
        String fileId = bobsOffer();
        await(() -> ((MessageStatusHolder) annActions().getAction(fileId)).getMessageStatus() == 3);

        bob.client.sendFileAccept(ann.getUserId(), fileId, true, null);
        await(() -> annsState(fileId) == 4);
        // A received file action keeps the path of the saved file as its text.
        File received = new File(((ReceiveFileAction) bobActions().getAction(fileId)).getText());
        assertTrue(received.length() > 0);
        assertEquals(3, ((ReceiveFileAction) bobActions().getAction(fileId)).getMessageState());
    }

    @Test
    public void pictureRejectedCancelledOrLost() throws IOException {
        twoFriends();
        ChatActivity chat = chatWithBob();
        sendPicture(chat);
        String rejected = bobsOffer();
        bob.client.sendFileAccept(ann.getUserId(), rejected, false, null);
        await(() -> annsState(rejected) == 2);

        sendPicture(chat);
        await(() -> annActions().size() == 3);
        // Index 2 is the second picture, after Bob's text and the rejected offer.
        String cancelled = annActions().copyActions().get(2).getMessageId();
        ListView list = chat.findViewById(android.R.id.list);
        await(() -> bobActions().getAction(cancelled) != null);
        list.getAdapter().getView(2, null, list).findViewById(R.id.cancel_button).performClick();
        // Cancelling sets Ann's state at once, with no wait; Bob's side follows over the
        // connection.
        assertEquals(6, annsState(cancelled));
        await(() -> ((ReceiveFileAction) bobActions().getAction(cancelled)).getMessageState() == 6);

        // The cached picture is gone when Bob accepts: Ann's message ends in the error state.
        sendPicture(chat);
        await(() -> annActions().size() == 4);
        String lost = annActions().copyActions().get(3).getMessageId();
        await(() -> bobActions().getAction(lost) != null);
        // Ann's cached copy is deleted before the accept; delete must succeed or the error path is
        // never reached.
        assertTrue(app.connectionManager.endpoint.handler.session.fileOptions.getFile(lost).delete());
        bob.client.sendFileAccept(ann.getUserId(), lost, true, null);
        await(() -> annsState(lost) == 5);
    }

    /** Bob's client registers a voice record of three chunks, as his chat screen does; returns its bytes. */
    private byte[] bobsRecord(String fileId) throws IOException {
        File record = new File(app.getCacheDir(), fileId + ".3gp");
        // The bytes are seeded from the id, so each record is the same on every run.
        byte[] sound = new byte[25000];
        new java.util.Random(fileId.hashCode()).nextBytes(sound);
        Files.write(record.toPath(), sound);
        FileSender session = bob.endpoint.handler.session;
        session.fileOptions.setFile(fileId, record);
        session.fileOptions.setFileType(fileId, MediaType.AUDIO);
        // The pack count of 3 must agree with the count in the offer that offerTo sends.
        session.fileOptions.setPackCount(fileId, 3);
        return sound;
    }

    /** Bob offers the record; Ann's chat shows the offer. */
    private void offerTo(ChatActivity chat, String fileId) {
        FileDescData desc = new FileDescData();
        desc.type = MediaType.AUDIO.value;
        // The offer names the same id, file name and count of 3 that bobsRecord registered.
        bob.client.sendLater(new FilePack(new FileReq(bobId, ann.getUserId(), fileId, fileId + ".3gp", 3, null, desc)), null);
        await(() -> annActions().getAction(fileId) != null);
        // Idling the main looper lets the chat list add the offer row before annsRow reads it.
        ShadowLooper.idleMainLooper();
    }

    private View annsRow(ChatActivity chat, String fileId) {
        ListView list = chat.findViewById(android.R.id.list);
        // The row position is the id's index in messageIds, so rows follow that list's order.
        return list.getAdapter().getView(annActions().messageIds.indexOf(fileId), null, list);
    }

    private byte[] annsFile(String fileId) throws IOException {
        return Files.readAllBytes(new File(((ReceiveFileAction) annActions().getAction(fileId)).getText()).toPath());
    }

    @Test
    public void voiceRecordFromBobIsAcceptedAndPlayed() throws IOException {
        twoFriends();
        ChatActivity chat = chatWithBob();
        chat.findViewById(R.id.voice_button).performClick();
        assertEquals(4, shadowOf(chat).getLastRequestedPermission().requestCode);

        byte[] sound = bobsRecord("voice-1");
        offerTo(chat, "voice-1");
        annsRow(chat, "voice-1").findViewById(R.id.accept_receive_file_button).performClick();
        await(() -> annsState("voice-1") == 3);
        assertArrayEquals(sound, annsFile("voice-1"));

        String path = ((ReceiveFileAction) annActions().getAction("voice-1")).getText();
        // The shadow player needs media info for this path, here 1000 ms with no preparation
        // delay, or playback does not start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ImageButton play = annsRow(chat, "voice-1").findViewById(R.id.play);
        play.performClick();
        // Playing swaps the button icon for the stop drawable.
        assertEquals(R.drawable.ic_stop_white_24dp, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void chunkWithBadCrcIsAskedForAgain() throws IOException {
        twoFriends();
        ChatActivity chat = chatWithBob();
        byte[] sound = bobsRecord("voice-2");
        FileSender session = bob.endpoint.handler.session;
        ChunkConverterTask chunks = new ChunkConverterTask(session.fileOptions, "voice-2");
        chunks.listener = new ChunkConverterTask.ConvertListener() {
            public void onFinish(int count) { }
            public void onProgress(int item) { }
            public void onStart(int count) { }
        };
        // The conversion must produce three chunk entries before the offer goes out, which the
        // next line waits for.
        chunks.execute();
        await(() -> session.fileOptions.getImageEntry("voice-2").thumbnails.size() == 3);
        offerTo(chat, "voice-2");
        annsRow(chat, "voice-2");

        // A first chunk that does not match its CRC: Ann asks for it again, and only that makes Bob
        // send the file, chunk by chunk.
        bob.client.sendLater(new FileItemPack(new FileItemReq(bobId, ann.getUserId(), "voice-2", 0, 12345L, new byte[10240])), null);
        await(() -> annsState("voice-2") == 3);
        assertArrayEquals(sound, annsFile("voice-2"));
    }

    @Test
    public void menuRandomChatSharesAndRemovedFriend() {
        twoFriends();
        ChatActivity chat = chatWithBob();
        chat.onOptionsItemSelected(new RoboMenuItem(R.id.chat_report));
        await(() -> chat.getString(R.string.sent_msg).equals(lastToast()));

        chat.onOptionsItemSelected(new RoboMenuItem(R.id.chat_permissions));
        AlertDialog permissions = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CompoundButton) permissions.findViewById(R.id.change_permission_photo)).setChecked(false);
        permissions.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Unchecking photo and confirming must clear the friend's image flag on the server.
        await(() -> Boolean.FALSE.equals(server.account(ann.getUserId()).friends.get(bobId).image));

        chat.onOptionsItemSelected(new RoboMenuItem(R.id.chat_change_tag));
        AlertDialog tag = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) tag.findViewById(R.id.tagged_ignored)).setChecked(true);
        tag.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> server.account(ann.getUserId()).friends.get(bobId).tag == Tag.IGNORED.getId());

        // A random chat: the server picks Carl, who is online.
        ProfileLoader carl = newLoader(app);
        long carlId = logIn(carl, signUp(carl, server, "carl@mail.example").deviceId, () -> { });
        ChatActivity random = Robolectric.buildActivity(ChatActivity.class).setup().get();
        await(() -> random.getFriendCache().hasFriend(carlId));
        ((EditText) random.findViewById(R.id.message_edit)).setText("hi stranger");
        random.findViewById(R.id.send_button).performClick();
        await(() -> carl.endpoint.handler.session.actionsManager.getActions(ann.getUserId(), true).size() == 1);

        // Text shared from another app is sent once logged in.
        Intent share = new Intent(app, ChatActivity.class).putExtra("toUserId", bobId).putExtra("shareText", "look at this");
        ChatActivity shared = Robolectric.buildActivity(ChatActivity.class, share).setup().get();
        await(() -> bobActions().copyActions().stream().anyMatch(a -> "look at this".equals(a.getText())));
        // The shared chat reports RESULT_OK once the shared text has been sent.
        assertEquals(Activity.RESULT_OK, shadowOf(shared).getResultCode());

        // Bob leaves the chat: Ann can no longer write to him.
        bob.client.sendLater(new DeleteFriendPack(new DeleteFriendRequest(bobId, ann.getUserId())), null);
        await(() -> chat.getFriendCache().getFriend(bobId).isRemoved());
        // A new chat with the removed friend opens with its input disabled.
        assertFalse(chatWithBob().findViewById(R.id.message_edit).isEnabled());
    }
}
