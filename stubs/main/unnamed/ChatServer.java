/*
 * Stand-in for the app's server, which cannot be had here: a small server on this machine that
 * speaks the app's binary protocol over TCP with the app's own pack classes and keeps its state in
 * memory. It cannot send e-mail: the creation and recovery keys it would mail are written to its
 * log (and handed to a test through keyFor).
 */
package unnamed;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import mobi.evtalor.connector.pack.binary.data.LimitData;
import mobi.evtalor.connector.pack.impl.data.block.ClientInfoData;
import mobi.evtalor.connector.pack.impl.data.block.FriendPermissionData;
import mobi.evtalor.connector.pack.impl.data.block.FriendStateData;
import mobi.evtalor.connector.pack.impl.data.block.NameData;
import mobi.evtalor.connector.pack.impl.data.block.NetStatusData;
import mobi.evtalor.connector.pack.impl.data.block.PrefData;
import mobi.evtalor.connector.pack.impl.data.block.ProfileData;
import mobi.evtalor.connector.pack.impl.data.block.ProfileStateData;
import mobi.evtalor.connector.pack.impl.data.block.PurposeData;
import mobi.evtalor.connector.pack.impl.data.block.ServiceData;
import mobi.evtalor.connector.pack.impl.data.block.TagData;
import mobi.evtalor.connector.pack.impl.data.block.UserStateData;
import mobi.evtalor.connector.pack.impl.data.complex.FriendItemData;
import mobi.evtalor.connector.pack.impl.data.complex.ProfileItemData;
import mobi.evtalor.connector.pack.impl.notification.UserAvatarStatusResp;
import mobi.evtalor.connector.pack.impl.notification.UserFriendStatusResp;
import mobi.evtalor.connector.pack.impl.notification.UserNetworkStatusResp;
import mobi.evtalor.connector.pack.impl.notification.UserProfileStatusResp;
import mobi.evtalor.connector.pack.impl.notification.UsersOnlineResp;
import mobi.evtalor.connector.pack.impl.req.FileAcceptReq;
import mobi.evtalor.connector.pack.impl.req.FileCancelReq;
import mobi.evtalor.connector.pack.impl.req.FileConfirmReq;
import mobi.evtalor.connector.pack.impl.req.FileItemConfirmReq;
import mobi.evtalor.connector.pack.impl.req.FileItemReq;
import mobi.evtalor.connector.pack.impl.req.FileReq;
import mobi.evtalor.connector.pack.impl.req.PingReq;
import mobi.evtalor.connector.pack.impl.req.TextConfirmReq;
import mobi.evtalor.connector.pack.impl.req.TextReq;
import mobi.evtalor.connector.pack.impl.req.UserEndReq;
import mobi.evtalor.connector.pack.impl.resp.AddAvatarResp;
import mobi.evtalor.connector.pack.impl.resp.CreateProfileResp;
import mobi.evtalor.connector.pack.impl.resp.DeleteFriendResp;
import mobi.evtalor.connector.pack.impl.resp.FileItemResp;
import mobi.evtalor.connector.pack.impl.resp.FileResp;
import mobi.evtalor.connector.pack.impl.resp.GetAvatarResp;
import mobi.evtalor.connector.pack.impl.resp.GetBuffMessagesResp;
import mobi.evtalor.connector.pack.impl.resp.GetFriendsResp;
import mobi.evtalor.connector.pack.impl.resp.GetProfileResp;
import mobi.evtalor.connector.pack.impl.resp.GetProfilesResp;
import mobi.evtalor.connector.pack.impl.resp.HelloResp;
import mobi.evtalor.connector.pack.impl.resp.RemoveAvatarResp;
import mobi.evtalor.connector.pack.impl.resp.RemoveProfileResp;
import mobi.evtalor.connector.pack.impl.resp.ReportViolationResp;
import mobi.evtalor.connector.pack.impl.resp.RestoreProfileResp;
import mobi.evtalor.connector.pack.impl.resp.SelectFriendResp;
import mobi.evtalor.connector.pack.impl.resp.TextInputResp;
import mobi.evtalor.connector.pack.impl.resp.TextResp;
import mobi.evtalor.connector.pack.impl.resp.UpdateFriendResp;
import mobi.evtalor.connector.pack.impl.resp.UpdateProfileResp;

public final class ChatServer {
    static final long KEY_LIFETIME = TimeUnit.MINUTES.toMillis(10);
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    /** One account, with what it has told the server about itself. */
    public static final class Account {
        public long userId;
        public String deviceId;
        public String email;
        public String name;
        public String topics;
        public String gender = "u";
        public int age = -1;
        public String lang;
        public Boolean readyToChat = true;
        public int purpose;
        public int interest;
        public String searchGender = "b";
        public int searchAgeStart = -1;
        public int searchAgeEnd = -1;
        public boolean banned;
        public boolean removed;
        public byte[] avatar;
        public int avatarStatus;
        public int version;
        public long lastVisit;
        public long lastPing;
        public Channel channel;
        public final Map<Long, Link> friends = new LinkedHashMap<>();
        public final List<TextReq> held = new ArrayList<>();
    }

    /** How one account keeps another in its chats. */
    public static final class Link {
        public int tag; // 0 common, 1 ignored, 2 favorite, -1 removed
        public Boolean image = true;
        public Boolean audio = true;
    }

    private static final class Pending {
        final String email;
        final String name;
        final String lang;
        final String key;
        final long expires;

        Pending(String email, String name, String lang, String key) {
            this.email = email;
            this.name = name;
            this.lang = lang;
            this.key = key;
            this.expires = System.currentTimeMillis() + KEY_LIFETIME;
        }
    }

    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Pending> creations = new HashMap<>();
    private final Map<String, Pending> recoveries = new HashMap<>();
    private final Map<String, String> mailedKeys = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 1000;
    private EventLoopGroup group;
    private Channel serverChannel;
    /** Clients older than these get version status 3 (must update), 2 (should) and 1 (may). */
    public volatile int requiredVersion;
    public volatile int recommendedVersion;
    public volatile int latestVersion;

    public static void main(String[] args) throws InterruptedException {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : 47046;
        new ChatServer().start(port);
        log("listening on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    static void log(String line) {
        System.out.println("[server] " + line);
    }

    public void start(int port) throws InterruptedException {
        group = new NioEventLoopGroup(1);
        serverChannel = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new PackDecoder(new PackFactory() {
                            @Override
                            public Pack createPack(PackHeader header) {
                                return requestPack(header);
                            }
                        }), new PackEncoder(), new Handler());
                    }
                }).bind("127.0.0.1", port).sync().channel();
        group.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                pingAll();
            }
        }, 20, 20, TimeUnit.SECONDS);
    }

    public void stop() {
        if (serverChannel != null) {
            serverChannel.close().syncUninterruptibly();
            group.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
            serverChannel = null;
        }
    }

    /** The last key the server would have e-mailed to this address. */
    public synchronized String keyFor(String email) {
        return mailedKeys.get(email);
    }

    public synchronized Account account(long userId) {
        return accounts.get(userId);
    }

    /** Bans or unbans an account, telling it at once when it is online (pack 40, status 3 or 4). */
    public synchronized void setBanned(long userId, boolean banned) {
        final Account account = accounts.get(userId);
        account.banned = banned;
        final UserProfileStatusResp resp = new UserProfileStatusResp();
        resp.fromUserId = userId;
        resp.status = banned ? 3 : 4;
        send(account, reply(new UserProfileStatusRequest(new PackHeader((short) 40)), resp));
    }

    /** Sends the keepalive ping (an empty pack 1) to every connected client. */
    public synchronized void pingAll() {
        for (Account account : accounts.values()) {
            send(account, reply(new PingPack(new PackHeader((short) 1)), null));
        }
    }

    /** Allocates the request body of a client's pack, which the client's own factory leaves out. */
    static Pack requestPack(PackHeader header) {
        final Pack pack = new BinaryPackFactory().createPack(header);
        if (pack == null) {
            return null;
        }
        switch (header.id) {
            case 1: pack.request = new PingReq(0); break;
            case 5: pack.request = new TextReq(); break;
            case 6: pack.request = new TextConfirmReq(); break;
            case 7: pack.request = new FileReq(); break;
            case 8: pack.request = new FileConfirmReq(); break;
            case 9: pack.request = new FileAcceptReq(); break;
            case 10: pack.request = new FileItemReq(); break;
            case 11: pack.request = new FileItemConfirmReq(); break;
            case 16: pack.request = new UserEndReq(0); break;
            case 21: pack.request = new FileCancelReq(); break;
            case 23: pack.request = new RemoveProfileRequest(0, 0); break;
            case 24: pack.request = new UpdateFriendRequest(0, 0, null, null); break;
            case 27: pack.request = new GetAvatarRequest(0, 0); break;
            case 29: pack.request = new RemoveAvatarRequest(0); break;
            case 30: pack.request = new GetProfileRequest(0, 0); break;
            case 31: pack.request = new GetProfilesRequest(0, null); break;
            case 32: pack.request = new UpdateProfileRequest(); break;
            case 33: pack.request = new GetBuffMessagesRequest(0); break;
            case 35: pack.request = new RestoreProfileRequest(null); break;
            case 36: pack.request = new GetFriendsRequest(0); break;
            case 37: pack.request = new SelectFriendRequest(0); break;
            case 38: pack.request = new TextInputRequest(0, 0); break;
            case 39: pack.request = new DeleteFriendRequest(0, 0); break;
            case 46: pack.request = new HelloRequest(null, 0); break;
            case 50: pack.request = new CreateProfileRequest(null); break;
            case 51: pack.request = new ReportViolationRequest(0, 0); break;
            case 52: pack.request = new AddAvatarRequest(0, 0, null); break;
            default: return null;
        }
        return pack;
    }

    /** A server-side pack: command 1 with the response body. */
    static Pack reply(Pack pack, Writable response) {
        pack.response = response;
        pack.getPackHeader().command = 1;
        pack.getPackHeader().length = PackWriter.objectSize(response) + 4;
        return pack;
    }

    /** Reads a field that the pack classes keep private. */
    @SuppressWarnings("unchecked")
    static <T> T get(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                final Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    static void set(Object object, String name, Object value) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                final Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                field.set(object, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    private static void send(Account account, Pack pack) {
        if (account != null && account.channel != null && account.channel.isActive()) {
            account.channel.writeAndFlush(pack);
        }
    }

    private String newKey() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private Account byEmail(String email) {
        for (Account account : accounts.values()) {
            if (account.email.equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    /** The unexpired request that the mailed key was made for, or null. */
    private static Pending pendingFor(Map<String, Pending> pendings, String key) {
        for (Pending pending : pendings.values()) {
            if (pending.key.equals(key) && pending.expires > System.currentTimeMillis()) {
                return pending;
            }
        }
        return null;
    }

    private void mail(String email, String key) {
        mailedKeys.put(email, key);
        log("key for " + email + ": " + key);
    }

    private final class Handler extends SimpleChannelInboundHandler<Pack> {
        private Account me;

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, Pack pack) {
            synchronized (ChatServer.this) {
                final Pack answer = handle(ctx.channel(), pack);
                if (answer != null) {
                    ctx.writeAndFlush(answer);
                }
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            super.channelInactive(ctx);
            synchronized (ChatServer.this) {
                if (me != null && me.channel == ctx.channel()) {
                    me.channel = null;
                    me.lastVisit = System.currentTimeMillis();
                    presenceChanged(me);
                }
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            log("closing a connection: " + cause);
            ctx.close();
        }

        private Pack handle(Channel channel, Pack pack) {
            final int id = pack.getPackHeader().id;
            final Object request = pack.getRequestBody();
            switch (id) {
                case 46: return hello(channel, (HelloRequest) request);
                case 50: return create((CreateProfileRequest) request);
                case 35: return restore((RestoreProfileRequest) request);
                case 33: {
                    final Account account = accounts.get(((BaseRequest) request).getFromUserId());
                    final GetBuffMessagesResp resp = new GetBuffMessagesResp();
                    if (account != null && !account.removed) {
                        resp.listData.items.addAll(account.held);
                    }
                    return reply(new GetBuffMessagesPack(new PackHeader((short) 33)), resp);
                }
                case 1:
                    if (me != null) {
                        me.lastPing = System.currentTimeMillis();
                    }
                    return null;
                case 16:
                    return null;
            }
            if (me == null) {
                log("pack " + id + " before hello: dropped");
                return null;
            }
            switch (id) {
                case 5: {
                    final TextReq text = (TextReq) request;
                    final Account to = link(text.getToUserId());
                    if (to != null) {
                        if (to.channel != null) {
                            send(to, pack);
                        } else {
                            to.held.add(text);
                        }
                    }
                    final TextResp resp = new TextResp();
                    resp.fromUserId = me.userId;
                    resp.toUserId = text.getToUserId();
                    resp.textId = text.textId;
                    return reply(new TextPack(new PackHeader((short) 5)), resp);
                }
                case 7: {
                    final FileReq file = (FileReq) request;
                    send(link(file.getToUserId()), pack);
                    final FileResp resp = new FileResp();
                    resp.fromUserId = me.userId;
                    resp.toUserId = file.getToUserId();
                    resp.fileId = file.fileId;
                    return reply(new FilePack(new PackHeader((short) 7)), resp);
                }
                case 10: {
                    final FileItemReq item = (FileItemReq) request;
                    send(accounts.get(item.getToUserId()), pack);
                    final FileItemResp resp = new FileItemResp();
                    resp.fromUserId = me.userId;
                    resp.toUserId = item.getToUserId();
                    resp.fileId = item.fileId;
                    set(resp, "item", item.item);
                    return reply(new FileItemPack(new PackHeader((short) 10)), resp);
                }
                case 6:
                case 8:
                case 9:
                case 11:
                case 21:
                    send(accounts.get(((PairRequest) request).getToUserId()), pack);
                    return null;
                case 38: {
                    final TextInputResp resp = new TextInputResp();
                    resp.fromUserId = me.userId;
                    set(resp, "toUserId", ((PairRequest) request).getToUserId());
                    send(accounts.get(((PairRequest) request).getToUserId()), reply(new TextInputPack(new PackHeader((short) 38)), resp));
                    return null;
                }
                case 23: return removeProfile();
                case 24: return updateFriend((UpdateFriendRequest) request);
                case 27: {
                    final Account of = accounts.get(((PairRequest) request).getToUserId());
                    final GetAvatarResp resp = new GetAvatarResp();
                    set(resp, "fromUserId", me.userId);
                    resp.toUserId = ((PairRequest) request).getToUserId();
                    resp.fileData = of != null && of.avatar != null ? new FileData(of.avatar) : null;
                    return reply(new GetAvatarPack(new PackHeader((short) 27)), resp);
                }
                case 29: {
                    me.avatar = null;
                    me.avatarStatus = 0;
                    final RemoveAvatarResp resp = new RemoveAvatarResp();
                    resp.fromUserId = me.userId;
                    return reply(new RemoveAvatarPack(new PackHeader((short) 29)), resp);
                }
                case 30: return profile(accounts.get(((PairRequest) request).getToUserId()));
                case 31: return search((GetProfilesRequest) request);
                case 32: return updateProfile((UpdateProfileRequest) request);
                case 36: {
                    final GetFriendsResp resp = new GetFriendsResp();
                    resp.listData = new ListData<>(FriendItemData.class);
                    for (Map.Entry<Long, Link> entry : me.friends.entrySet()) {
                        resp.listData.items.add(friendItem(accounts.get(entry.getKey()), entry.getValue()));
                    }
                    set(resp, "fromUserId", me.userId);
                    return reply(new GetFriendsPack(new PackHeader((short) 36)), resp);
                }
                case 37: return selectFriend();
                case 39: {
                    final long other = ((PairRequest) request).getToUserId();
                    me.friends.remove(other);
                    final Account account = accounts.get(other);
                    if (account != null && account.friends.containsKey(me.userId)) {
                        final UserFriendStatusResp left = new UserFriendStatusResp();
                        left.fromUserId = me.userId;
                        left.status = 1;
                        send(account, reply(new UserFriendStatusPack(new PackHeader((short) 49)), left));
                    }
                    final DeleteFriendResp resp = new DeleteFriendResp();
                    resp.fromUserId = me.userId;
                    resp.toUserId = other;
                    return reply(new DeleteFriendPack(new PackHeader((short) 39)), resp);
                }
                case 51: {
                    log("user " + me.userId + " reports user " + ((PairRequest) request).getToUserId());
                    final ReportViolationResp resp = new ReportViolationResp();
                    set(resp, "fromUserId", me.userId);
                    set(resp, "toUserId", ((PairRequest) request).getToUserId());
                    return reply(new ReportViolationPack(new PackHeader((short) 51)), resp);
                }
                case 52: {
                    final FileData data = get(request, "fileData");
                    me.avatar = data != null ? data.data : null;
                    me.avatarStatus = 3;
                    final AddAvatarResp resp = new AddAvatarResp();
                    set(resp, "fromUserId", me.userId);
                    final UserAvatarStatusResp status = new UserAvatarStatusResp();
                    status.avatarStatus = me.avatarStatus;
                    channel.eventLoop().execute(new Runnable() {
                        @Override
                        public void run() {
                            send(me, reply(new UserAvatarStatusPack(new PackHeader((short) 45)), status));
                        }
                    });
                    return reply(new AddAvatarPack(new PackHeader((short) 52)), resp);
                }
            }
            log("pack " + id + " is not handled");
            return null;
        }

        /** The addressee of a chat message; each side keeps the other in its chats from then on. */
        private Account link(long toUserId) {
            final Account to = accounts.get(toUserId);
            if (to == null || to.removed || to == me) {
                return null;
            }
            if (!me.friends.containsKey(toUserId)) {
                me.friends.put(toUserId, new Link());
            }
            if (!to.friends.containsKey(me.userId)) {
                to.friends.put(me.userId, new Link());
            }
            return to;
        }

        private Pack hello(Channel channel, HelloRequest request) {
            final String deviceId = get(request, "deviceId");
            final int version = get(request, "version");
            Account account = null;
            for (Account a : accounts.values()) {
                if (a.deviceId.equals(deviceId)) {
                    account = a;
                }
            }
            final HelloResp resp = new HelloResp();
            if (account != null) {
                me = account;
                account.version = version;
                account.channel = channel;
                resp.userId = account.userId;
                resp.nameData = nameData(account);
                resp.profileData = profileData(account);
                resp.serviceData = new ServiceData.Builder().setReadyToChat(account.readyToChat).serviceData;
                resp.purposeData = purposeData(account);
                resp.prefData = new PrefData();
                resp.prefData.gender = account.searchGender;
                resp.prefData.ageStart = account.searchAgeStart;
                resp.prefData.ageEnd = account.searchAgeEnd;
                resp.userStateData = new UserStateData();
                resp.userStateData.banned = account.banned;
                resp.userStateData.removed = account.removed;
                resp.userStateData.avatarStatus = account.avatarStatus;
                resp.userStateData.versionStatus = version < requiredVersion ? 3 : version < recommendedVersion ? 2 : version < latestVersion ? 1 : 0;
                final List<TextReq> held = new ArrayList<>(account.held);
                account.held.clear();
                channel.eventLoop().execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (ChatServer.this) {
                            for (TextReq text : held) {
                                send(me, new TextPack(text).prepareRequest());
                            }
                            presenceChanged(me);
                        }
                    }
                });
            }
            return reply(new HelloPack(new PackHeader((short) 46)), resp);
        }

        private Pack create(CreateProfileRequest request) {
            final String email = get(request, "email");
            final String key = get(request, "key");
            final CreateProfileResp resp = new CreateProfileResp();
            if (key != null) {
                final Pending pending = pendingFor(creations, key);
                if (pending == null || byEmail(pending.email) != null) {
                    resp.status = 6;
                } else {
                    creations.remove(pending.email);
                    final Account account = new Account();
                    account.userId = nextUserId++;
                    account.deviceId = UUID.randomUUID().toString();
                    account.email = pending.email;
                    account.name = pending.name;
                    account.lang = pending.lang;
                    accounts.put(account.userId, account);
                    resp.userId = account.userId;
                    resp.deviceId = account.deviceId;
                    resp.email = account.email;
                }
            } else if (email == null || !EMAIL.matcher(email).matches()) {
                resp.status = 2;
            } else {
                final Account existing = byEmail(email);
                if (existing != null) {
                    resp.status = existing.banned ? 5 : existing.removed ? 4 : 3;
                } else {
                    final Pending pending = new Pending(email, get(request, "name"), get(request, "lang"), newKey());
                    creations.put(email, pending);
                    mail(email, pending.key);
                    resp.keyLifetime = KEY_LIFETIME;
                    resp.email = email;
                }
            }
            return reply(new CreateProfilePack(new PackHeader((short) 50)), resp);
        }

        private Pack restore(RestoreProfileRequest request) {
            final String email = get(request, "email");
            final String key = get(request, "key");
            final RestoreProfileResp resp = new RestoreProfileResp();
            if (key != null) {
                final Pending pending = pendingFor(recoveries, key);
                final Account account = pending != null ? byEmail(pending.email) : null;
                if (account == null || account.banned) {
                    resp.status = 3;
                } else {
                    recoveries.remove(pending.email);
                    account.deviceId = UUID.randomUUID().toString();
                    if (account.removed) {
                        account.removed = false;
                        tellFriends(account, 1);
                    }
                    resp.userId = account.userId;
                    resp.deviceId = account.deviceId;
                    resp.email = account.email;
                }
            } else if (email == null || !EMAIL.matcher(email).matches()) {
                resp.status = 4;
            } else {
                final Account account = byEmail(email);
                if (account == null) {
                    resp.status = 2;
                } else if (account.banned) {
                    resp.status = 5;
                } else {
                    final Pending pending = new Pending(email, null, null, newKey());
                    recoveries.put(email, pending);
                    mail(email, pending.key);
                    resp.keyLifetime = KEY_LIFETIME;
                    resp.email = email;
                }
            }
            return reply(new RestoreProfilePack(new PackHeader((short) 35)), resp);
        }

        private Pack removeProfile() {
            me.removed = true;
            me.avatar = null;
            tellFriends(me, 2);
            final RemoveProfileResp resp = new RemoveProfileResp();
            resp.fromUserId = me.userId;
            resp.toUserId = me.userId;
            return reply(new RemoveProfilePack(new PackHeader((short) 23)), resp);
        }

        private Pack updateFriend(UpdateFriendRequest request) {
            final long other = request.getToUserId();
            final Link link = me.friends.get(other);
            final UpdateFriendResp resp = new UpdateFriendResp();
            set(resp, "fromUserId", me.userId);
            resp.toUserId = other;
            if (link == null) {
                resp.status = 1;
            } else {
                final TagData tag = get(request, "tagData");
                final FriendPermissionData permission = get(request, "permissionData");
                if (tag != null) {
                    link.tag = tag.tag;
                    resp.tagData = tag;
                }
                if (permission != null) {
                    link.image = permission.image != null ? permission.image : link.image;
                    link.audio = permission.audio != null ? permission.audio : link.audio;
                    resp.permit = permission(link);
                    final Account account = accounts.get(other);
                    final Link back = account != null ? account.friends.get(me.userId) : null;
                    if (back != null) {
                        final UpdateFriendResp told = new UpdateFriendResp();
                        set(told, "fromUserId", other);
                        told.toUserId = me.userId;
                        told.permitted = permission(link);
                        send(account, reply(new UpdateFriendPack(new PackHeader((short) 24)), told));
                    }
                }
            }
            return reply(new UpdateFriendPack(new PackHeader((short) 24)), resp);
        }

        private Pack updateProfile(UpdateProfileRequest request) {
            if (request.nameData != null) {
                me.name = request.nameData.name != null ? request.nameData.name : me.name;
                me.topics = request.nameData.topics != null ? request.nameData.topics : me.topics;
            }
            if (request.profileData != null) {
                me.gender = request.profileData.gender != null ? request.profileData.gender : me.gender;
                me.age = request.profileData.age != -1 ? request.profileData.age : me.age;
                me.lang = request.profileData.lang != null ? request.profileData.lang : me.lang;
            }
            if (request.purposeData != null) {
                me.purpose = get(request.purposeData, "purpose").equals(-1) ? me.purpose : (int) get(request.purposeData, "purpose");
                me.interest = get(request.purposeData, "interest").equals(-1) ? me.interest : (int) get(request.purposeData, "interest");
            }
            if (request.serviceData != null && get(request.serviceData, "readyToChat") != null) {
                me.readyToChat = get(request.serviceData, "readyToChat");
            }
            if (request.prefData != null) {
                me.searchGender = request.prefData.gender != null ? request.prefData.gender : me.searchGender;
                me.searchAgeStart = request.prefData.ageStart != -1 ? request.prefData.ageStart : me.searchAgeStart;
                me.searchAgeEnd = request.prefData.ageEnd != -1 ? request.prefData.ageEnd : me.searchAgeEnd;
            }
            final UpdateProfileResp resp = new UpdateProfileResp();
            set(resp, "fromUserId", me.userId);
            return reply(new UpdateProfilePack(new PackHeader((short) 32)), resp);
        }

        private boolean matches(Account other) {
            if (other == me || other.removed || other.banned) {
                return false;
            }
            if (("m".equals(me.searchGender) || "w".equals(me.searchGender)) && !me.searchGender.equals(other.gender)) {
                return false;
            }
            // No age chosen (0, or -1 before any choice) means any age.
            return me.searchAgeStart <= 0 || (other.age >= me.searchAgeStart && (me.searchAgeEnd <= 0 || other.age <= me.searchAgeEnd));
        }

        private List<Account> candidates() {
            final List<Account> found = new ArrayList<>();
            for (Account other : accounts.values()) {
                if (matches(other)) {
                    found.add(other);
                }
            }
            // Online users first, then the most recently seen.
            found.sort(new Comparator<Account>() {
                @Override
                public int compare(Account a, Account b) {
                    return a.channel != null && b.channel == null ? -1 : a.channel == null && b.channel != null ? 1
                            : Long.compare(b.lastVisit, a.lastVisit);
                }
            });
            return found;
        }

        private Pack search(GetProfilesRequest request) {
            final LimitData limit = get(request, "limitData");
            final int count = limit != null ? (int) get(limit, "limit") : 20;
            final int offset = limit != null ? (int) get(limit, "offset") : 0;
            final List<Account> found = candidates();
            final GetProfilesResp resp = new GetProfilesResp();
            for (int i = offset; i < found.size() && i < offset + count; i++) {
                resp.listData.items.add(profileItem(found.get(i)));
            }
            set(resp, "fromUserId", me.userId);
            return reply(new GetProfilesPack(new PackHeader((short) 31)), resp);
        }

        private Pack selectFriend() {
            final List<Account> found = new ArrayList<>();
            for (Account other : candidates()) {
                if (other.channel != null && Boolean.TRUE.equals(other.readyToChat) && !me.friends.containsKey(other.userId)) {
                    found.add(other);
                }
            }
            final SelectFriendResp resp = new SelectFriendResp();
            set(resp, "fromUserId", me.userId);
            if (!found.isEmpty()) {
                final Account other = found.get(random.nextInt(found.size()));
                link(other.userId);
                resp.friendItemData = friendItem(other, me.friends.get(other.userId));
            }
            return reply(new SelectFriendPack(new PackHeader((short) 37)), resp);
        }

        private FriendItemData friendItem(Account other, Link link) {
            final FriendItemData item = new FriendItemData();
            item.friendUserId = other.userId;
            item.profileItemData = profileItem(other);
            item.tagData = new TagData();
            item.tagData.tag = link.tag;
            item.profileStateData = new ProfileStateData();
            item.profileStateData.banned = other.banned;
            item.friendStateData = new FriendStateData();
            item.friendStateData.removed = !other.friends.containsKey(me.userId);
            item.friendStateData.profileRemoved = other.removed;
            item.clientInfoData = new ClientInfoData();
            item.clientInfoData.version = other.version;
            item.permit = permission(link);
            final Link back = other.friends.get(me.userId);
            item.permitted = back != null ? permission(back) : permission(new Link());
            return item;
        }

        private Pack profile(Account other) {
            final GetProfileResp resp = new GetProfileResp();
            set(resp, "fromUserId", me.userId);
            if (other != null) {
                set(resp, "toUserId", other.userId);
                set(resp, "avatarId", other.avatar != null ? other.userId : 0L);
                resp.nameData = nameData(other);
                resp.profileData = profileData(other);
                set(resp, "serviceData", new ServiceData.Builder().setReadyToChat(other.readyToChat).serviceData);
                resp.netStatusData = netStatus(other);
                resp.purposeData = purposeData(other);
            }
            return reply(new GetProfilePack(new PackHeader((short) 30)), resp);
        }
    }

    private static FriendPermissionData permission(Link link) {
        final FriendPermissionData data = new FriendPermissionData();
        data.image = link.image;
        data.audio = link.audio;
        return data;
    }

    private static NameData nameData(Account account) {
        final NameData data = new NameData();
        data.name = account.name;
        data.topics = account.topics;
        return data;
    }

    private static ProfileData profileData(Account account) {
        final ProfileData data = new ProfileData();
        data.gender = account.gender;
        data.age = account.age;
        data.lang = account.lang;
        return data;
    }

    private static PurposeData purposeData(Account account) {
        final PurposeData data = new PurposeData();
        PurposeData.setPurpose(data, account.purpose);
        PurposeData.setInterest(data, account.interest);
        return data;
    }

    private static NetStatusData netStatus(Account account) {
        final NetStatusData data = new NetStatusData();
        data.status = account.channel != null ? 1 : 0;
        data.lastVisitDate = account.lastVisit;
        return data;
    }

    private static ProfileItemData profileItem(Account account) {
        final ProfileItemData item = new ProfileItemData();
        item.userId = account.userId;
        item.nameData = nameData(account);
        item.serviceData = new ServiceData.Builder().setReadyToChat(account.readyToChat).serviceData;
        item.netStatusData = netStatus(account);
        item.purposeData = purposeData(account);
        return item;
    }

    /** Tells the friends of an account that its profile was restored (1) or removed (2). */
    private void tellFriends(Account account, int status) {
        for (Account other : accounts.values()) {
            if (other.friends.containsKey(account.userId)) {
                final UserProfileStatusResp resp = new UserProfileStatusResp();
                resp.fromUserId = account.userId;
                resp.status = status;
                send(other, reply(new UserProfileStatusRequest(new PackHeader((short) 40)), resp));
            }
        }
    }

    /** Tells friends that an account went online or offline, and everyone the online count. */
    private void presenceChanged(Account account) {
        int online = 0;
        for (Account other : accounts.values()) {
            online += other.channel != null ? 1 : 0;
        }
        for (Account other : accounts.values()) {
            if (other.friends.containsKey(account.userId)) {
                final UserNetworkStatusResp resp = new UserNetworkStatusResp();
                resp.fromUserId = account.userId;
                resp.status = account.channel != null ? 1 : 0;
                resp.lastVisitDate = account.lastVisit;
                send(other, reply(new UserNetworkStatusPack(new PackHeader((short) 19)), resp));
            }
            final UsersOnlineResp count = new UsersOnlineResp();
            count.online = online;
            send(other, reply(new UsersOnlineRequest(new PackHeader((short) 20)), count));
        }
    }
}
