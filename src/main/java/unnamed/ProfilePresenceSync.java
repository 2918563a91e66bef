package unnamed;

import mobi.evtalor.profile.model.ReelProfile;

public final class ProfilePresenceSync {
    /**
     * Visits every stored profile in turn and, for live ones with a user id, connects and blocks
     * until the connection closes.
     */
    public final void downloadPresenceForProfiles(ProfileLoader ld, NotificationHelper helper, ProfileStore2 store) {
        new StringBuilder("Start download presence of messages for profiles=").append(store.getCount());

        // The count is re-read each pass, so profiles added meanwhile are also visited.
        for (int index = 0; index < store.getCount(); index++) {
            try {
                ReelProfile profile = (ReelProfile) store.getProfile(index);
                if (!profile.isRemoved()) {
                    new StringBuilder("Start download presence of messages for ").append(profile);

                    long userId = profile.getUserId();
                    // Profiles never assigned a user id (0 or less) are skipped.
                    if (userId > 0) {
                        // 33 is the response code of the buffered messages request
                        ((EndpointType) ld.connector).responseListeners.register(33, new PresenceResponseTask(this, profile, helper, index, ld));
                        ld.connectorListener = new PresenceConnectionListener(this, userId, ld);
                        if (ld.prepareConnection()) {
                            ChannelCallback channelCallback = ld.createChannelCallback();
                            // Connects only when not already active and the network reports
                            // connected.
                            if (!(ld.isActive() || !ld.connectivity.isConnected())) {
                                Connector connector = ld.connector;
                                Connection connection = null;
                                // The connecting flag keeps a second bootstrap from starting while
                                // one is under way.
                                if (!connector.connecting) {
                                    connector.connecting = true;
                                    connector.eventLoopGroup = new LoopGroup();
                                    connection = new ClientBootstrap().group(connector.eventLoopGroup).channel(ClientSocketChannel.class)
                                            .option(ChannelOptions.ALLOCATOR, BufferAllocator.DEFAULT)
                                            .option(ChannelOptions.NO_DELAY, Boolean.valueOf(true))
                                            .handler(connector.createHandler(channelCallback))
                                            .connect(connector.host, connector.port).addListener(new ConnectListener(connector))
                                            .syncUninterruptibly().channel();
                                }
                                if (connection == null) {
                                    channelCallback.onDisconnected();
                                } else {
                                    // Blocks this thread until the channel closes, which the
                                    // response or send-failure handler triggers through stop().
                                    connection.closeFuture().syncUninterruptibly();
                                }
                            }
                        }
                    }

                    new StringBuilder("Finish download presence of messages for ").append(profile);
                }

            } catch (Exception e) {
                // Any failure stops the loader and moves on to the next profile.
                ld.stop();
            }
        }

        new StringBuilder("Finish download presence of messages for profiles=").append(store.getCount());
    }
}
