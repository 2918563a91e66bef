package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import mobi.evtalor.connector.pack.impl.data.block.NameData;
import mobi.evtalor.connector.pack.impl.req.TextReq;
import mobi.evtalor.connector.pack.impl.resp.GetBuffMessagesResp;
import mobi.evtalor.handler.action.ReceiveTextAction;
import mobi.evtalor.handler.action.SendTextAction;

import org.junit.Test;

/** The application's connection layer against the stand-in server on 127.0.0.1. */
public class ConnectionTest extends ServerTest {

    @Test
    public void helloGivesUserIdAndSendsWhatWasQueued() {
        ProfileLoader loader = app.connectionManager;
        String deviceId = signUp(loader, server, "ann@mail.example").deviceId;
        UpdateProfileRequest.Builder rename = new UpdateProfileRequest.Builder();
        rename.request.nameData = new NameData();
        rename.request.nameData.name = "Anna";
        long userId = logIn(loader, deviceId, () -> loader.client.sendRequest(rename, null));

        assertTrue(userId > 0);
        await(() -> "Anna".equals(server.account(userId).name));
    }

    @Test
    public void listenerHearsFailureWhenServerIsDown() {
        server.stop();
        AtomicBoolean failed = connect(app.connectionManager, () -> { });
        await(failed::get);
    }

    @Test
    public void textAndConfirmationReachBothClientsAndStay() {
        ProfileLoader ann = app.connectionManager;
        ProfileLoader bob = newLoader(app);
        long annId = logIn(ann, signUp(ann, server, "ann@mail.example").deviceId, () -> { });
        long bobId = logIn(bob, signUp(bob, server, "bob@mail.example").deviceId, () -> { });

        ActionsManager annActions = ann.endpoint.handler.session.actionsManager;
        String textId = UUID.randomUUID().toString();
        annActions.getActions(bobId, true);
        await(() -> !annActions.getActions(bobId, true).isLoading());
        annActions.addAction(bobId, new SendTextAction(bobId, textId, "hello", 0));
        ann.client.sendText(bobId, textId, "hello", null);

        await(() -> ((MessageStatusHolder) annActions.getActions(bobId, true).getAction(textId)).getMessageStatus() == 3);
        ActionsManager bobActions = bob.endpoint.handler.session.actionsManager;
        await(() -> bobActions.getActions(annId, true).getAction(textId) instanceof ReceiveTextAction);
        bob.disconnect();

        await(() -> new ActionsManager(app.getFilesDir()).getActions(annId, false).getAction(textId) != null);
        assertEquals("hello", ((ReceiveTextAction) new ActionsManager(app.getFilesDir()).getActions(annId, false).getAction(textId)).getText());
    }

    @Test
    public void heldMessagesReachClientThatWasOffline() {
        ProfileLoader ann = app.connectionManager;
        ProfileLoader bob = newLoader(app);
        long offlineBob = signUp(bob, server, "bob@mail.example").userId;
        logIn(ann, signUp(ann, server, "ann@mail.example").deviceId, () -> { });
        ann.client.sendText(offlineBob, "t1", "while you were away", null);
        await(() -> server.account(offlineBob).held.size() == 1);

        AtomicReference<ListData> held = new AtomicReference<>();
        bob.endpoint.handler.registerListener(33, new AsyncResponseListener<Void, GetBuffMessagesResp>() {
            public void onResponse(PackEvent<Void, GetBuffMessagesResp> event) {
                held.set(event.resp.listData);
            }
        });
        connect(bob, () -> bob.client.sendNow(new GetBuffMessagesPack(new GetBuffMessagesRequest(offlineBob)), null));
        await(() -> held.get() != null);
        assertEquals("while you were away", ((TextReq) held.get().items.get(0)).text);
    }
}
