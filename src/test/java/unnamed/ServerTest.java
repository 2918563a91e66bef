package unnamed;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import mobi.evtalor.ChatApplication;
import mobi.evtalor.MainActivity;
import mobi.evtalor.profile.model.ReelProfile;
import mobi.evtalor.R;
import mobi.evtalor.connector.pack.impl.resp.CreateProfileResp;
import mobi.evtalor.connector.pack.impl.resp.HelloResp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Starts the stand-in server on 127.0.0.1 for each test; helpers that drive clients against it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected ChatApplication app;
    protected ChatServer server;

    @Before
    public void startServer() throws InterruptedException {
        app = (ChatApplication) RuntimeEnvironment.getApplication();
        server = new ChatServer();
        // The port comes from the same resource that newLoader and the app connect to.
        server.start(app.getResources().getInteger(R.integer.port));
    }

    @After
    public void stopServer() {
        // The app's channel is closed before the server stops.
        app.connectionManager.disconnect();
        server.stop();
    }

    public static void await(BooleanSupplier condition) {
        // Polls for up to 10 s, every 10 ms, running main-looper tasks each time so callbacks
        // posted there can make the condition true. A condition already true returns at once.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A second client built the way ChatApplication builds its own. */
    public static ProfileLoader newLoader(Application app) {
        ChatClient client = new ChatClient(1);
        FileSender sender = new FileSender(app, client, new FriendCache(app.getFilesDir(), 50));
        EndpointType endpoint = new EndpointType(app.getString(R.string.host), app.getResources().getInteger(R.integer.port),
                new BinaryPackFactory(), new FileTransferHandler(sender));
        return new ProfileLoader(new NetworkChecker(app), client, endpoint);
    }

    /** Connects and runs onConnected once the channel is up. */
    public static void connect(ProfileLoader loader, Runnable onConnected) {
        // Replaces any earlier listener on this loader.
        loader.listener = new ConnectorListener() {
            public void onAlreadyConnected() { }
            public void onNoNetwork() { }
            public void onConnecting() { }
            public void onConnected() { onConnected.run(); }
            public void onDisconnected() { }
            public void onConnectFailed() { }
        };
        loader.connect();
    }

    /**
     * Disconnects and waits until the closed channel has said so: a connect made before that would
     * be closed by the old channel's late notice.
     */
    public static void hangUp(ProfileLoader loader) {
        final AtomicBoolean closed = new AtomicBoolean();
        loader.listener = new ConnectorListener() {
            public void onAlreadyConnected() { }
            public void onNoNetwork() { }
            public void onConnecting() { }
            public void onConnected() { }
            public void onDisconnected() { closed.set(true); }
            public void onConnectFailed() { }
        };
        loader.disconnect();
        await(closed::get);
    }

    /** Signs up through packs 50, with the key the stand-in logged. */
    public static CreateProfileResp signUp(ProfileLoader loader, ChatServer server, String email) {
        final AtomicReference<CreateProfileResp> reply = new AtomicReference<>();
        // Registered before connecting so the first reply cannot be missed. Both sign-up steps
        // answer on 50, so the reply is reset between them.
        loader.endpoint.handler.registerListener(50, new AsyncResponseListener<Void, CreateProfileResp>() {
            public void onResponse(PackEvent<Void, CreateProfileResp> event) { reply.set(event.resp); }
        });
        connect(loader, () -> loader.client.sendNow(new CreateProfilePack(new CreateProfileRequest(email, "Ann", "en", 1, 1)), null));
        await(() -> reply.get() != null);
        reply.set(null);
        // The second request carries the key the server made for this email.
        loader.client.sendNow(new CreateProfilePack(new CreateProfileRequest(server.keyFor(email))), null);
        await(() -> reply.get() != null);
        // Waits for the close, so the next connect on this loader is not cut by the old channel's
        // notice.
        hangUp(loader);
        return reply.get();
    }

    /** Says hello as the main screen does: stores the user id and sends what was queued before. */
    public static long logIn(ProfileLoader loader, String deviceId, Runnable beforeHello) {
        final AtomicReference<HelloResp> hello = new AtomicReference<>();
        final FileSender session = loader.endpoint.handler.session;
        // No-op handlers, since this client's send state and files are not checked.
        session.sendState = userId -> { };
        session.listener = (fileId, path) -> { };
        loader.endpoint.handler.registerListener(46, new AsyncResponseListener<Void, HelloResp>() {
            public void onResponse(PackEvent<Void, HelloResp> event) {
                // The user id is stored before draining, so packs queued before hello go out once
                // the id is known.
                session.lastId = event.resp.userId;
                loader.client.userId = event.resp.userId;
                loader.client.drainPending(new ConnectionClientCallback(loader.client));
                hello.set(event.resp);
            }
        });
        connect(loader, () -> {
            // Runs before hello, so the caller's packs are queued and sent by the drain above.
            beforeHello.run();
            loader.client.sendNow(new HelloPack(new HelloRequest(deviceId, 20)), null);
        });
        await(() -> hello.get() != null);
        return hello.get().userId;
    }

    /** The text of the last toast shown, or null. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // The text is read from the toast's R.id.message view. Returns null when no toast was
        // shown.
        return toast != null ? ((TextView) toast.getView().findViewById(R.id.message)).getText().toString() : null;
    }
    /** A stored profile for an account on the server, chosen as the default. */
    public ReelProfile signedIn(String email) {
        CreateProfileResp created = signUp(newLoader(app), server, email);
        ReelProfile profile = new ReelProfile();
        profile.setDeviceId(created.deviceId);
        profile.setUserId(created.userId);
        profile.setEmail(email);
        app.profileStore.addProfile(profile);
        // Saved before MainActivity starts, so the activity can load this profile as the default.
        app.profileStore.save();
        ProfileStore.ProfilePreferences.setDefaultProfileId(app, app.profileStore.indexOf(profile));
        return profile;
    }

    public ActivityController<MainActivity> launchMain() {
        // The device delivers the last connectivity change to each receiver as it registers.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    public MainActivity startMain() {
        MainActivity activity = launchMain().get();
        // Tests act only once the app's client is connected.
        await(() -> activity.getConnection().client.isConnected());
        return activity;
    }

}
