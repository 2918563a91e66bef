/*
 * Builds the app-wide objects once in onCreate and keeps them in fields that activities reach
 * through getApplication(). The build order matters: the friend cache exists before the
 * notification helper's provider and the file sender use it. The network checker and the chat
 * client exist before the ProfileLoader that combines them with the server endpoint. The last step
 * hands that loader to the avatar cache.
 */
package mobi.evtalor;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import unnamed.AvatarCache;
import unnamed.BinaryPackFactory;
import unnamed.BitmapCache;
import unnamed.BitmapLoader;
import unnamed.ChatClient;
import unnamed.EndpointType;
import unnamed.FileSender;
import unnamed.FileTransferHandler;
import unnamed.FriendCache;
import unnamed.NetworkChecker;
import unnamed.NotificationHelper;
import unnamed.ProfileItemList;
import unnamed.ProfileLoader;
import unnamed.Provider;
import unnamed.ReelProfileStore;
import unnamed.ResendExecutor;

public class ChatApplication extends Application {
    /**
     * connectorHolder, sessionStore and configHolder are cleared by BaseMainActivity.onDestroy and
     * are not rebuilt here afterwards.
     */
    AvatarCache connectorHolder;
    BitmapLoader sessionStore;
    BitmapCache configHolder;
    public NotificationHelper profileService;
    String pendingKey;
    String pendingToken;
    public ProfileLoader connectionManager;
    public NetworkChecker storageManager;
    ProfileItemList eventBus;
    FriendCache chatCache;
    public ResendExecutor resendScheduler;
    public ReelProfileStore profileStore;

    /**
     * The package's version code, or 0 when the package info cannot be read.
     */
    public int versionCode;

    private int readVersionCode() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        versionCode = readVersionCode();
        connectorHolder = new AvatarCache(this);
        eventBus = new ProfileItemList();
        sessionStore = new BitmapLoader();
        configHolder = new BitmapCache();
        profileStore = new ReelProfileStore(this);
        // Stored profiles are loaded at once, so they are available before any activity starts.
        profileStore.load();
        // The cache lives in the app's files directory and takes the max_number_chats resource
        // value as its limit.
        chatCache = new FriendCache(getFilesDir(), getResources().getInteger(R.integer.max_number_chats));
        profileService = new NotificationHelper(this);
        // The provider reads the field on each call, so the helper gets whatever chatCache holds
        // at that moment.
        profileService.chatCache = new Provider() {
            public Object get() {
                return ChatApplication.this.chatCache;
            }
        };
        storageManager = new NetworkChecker(this);

        String host = getString(R.string.host);
        int port = getResources().getInteger(R.integer.port);
        int maxThreads = getResources().getInteger(R.integer.sender_executors);
        // The sender_executors resource sets the client's thread count; resender_executors
        // separately sizes the resend executor below.
        ChatClient frontend = new ChatClient(maxThreads);
        FileSender fileSender = new FileSender(this, frontend, chatCache);
        BinaryPackFactory binaryPackFactory = new BinaryPackFactory();
        FileTransferHandler fileTransferHandler = new FileTransferHandler(fileSender);
        // The host and port come from resources and are paired with the pack factory and the file
        // transfer handler.
        EndpointType endpoint = new EndpointType(host, port, binaryPackFactory, fileTransferHandler);
        connectionManager = new ProfileLoader(storageManager, frontend, endpoint);
        resendScheduler = new ResendExecutor(getResources().getInteger(R.integer.resender_executors));

        connectorHolder.loader = connectionManager;
    }
}
