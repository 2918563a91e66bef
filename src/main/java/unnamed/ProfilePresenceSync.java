/*
 * Checks each stored profile in turn for buffered messages over a Netty connection to the loader's
 * endpoint. For each profile that is not removed and has a positive user id, it registers a
 * response handler and a connection listener on the loader, connects, and blocks the calling
 * thread until the channel closes, so profiles are handled one after another. An exception for one
 * profile disconnects the loader and moves on to the next.
 */
package unnamed;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import mobi.evtalor.profile.model.ReelProfile;

public final class ProfilePresenceSync {
    public final void downloadPresenceForProfiles(ProfileLoader ld, NotificationHelper helper, ReelProfileStore store) {
        for (int index = 0; index < store.getCount(); index++) {
            try {
                ReelProfile profile = store.getProfile(index);
                if (!profile.isRemoved()) {
                    long userId = profile.getUserId();
                    if (userId > 0) {
                        // 33 is the response code of the buffered messages request
                        ld.endpoint.handler.registerListener(33, new PresenceResponseTask(this, profile, helper, index, ld));
                        // Replaces the loader's listener each time, so connection events go to the
                        // current profile's user id.
                        ld.listener = new PresenceConnectionListener(this, userId, ld);
                        if (ld.hasListener()) {
                            ChannelCallback channelCallback = ld.createChannelListener();
                            // Connects only when no channel is active and the network is
                            // available.
                            if (!(ld.isChannelActive() || !ld.networkChecker.isNetworkAvailable())) {
                                EndpointType connector = ld.endpoint;
                                Channel connection = null;
                                // If the endpoint is already connecting, no new connection is made
                                // and the callback is told it is disconnected.
                                if (!connector.connecting) {
                                    connector.connecting = true;
                                    connector.bootstrap = new NioEventLoopGroup();
                                    connection = new Bootstrap().group(connector.bootstrap).channel(NioSocketChannel.class)
                                            .option(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT)
                                            .option(ChannelOption.TCP_NODELAY, true)
                                            .handler(connector.createInitializer(channelCallback))
                                            .connect(connector.host, connector.port).addListener(new EndpointCompletionListener(connector))
                                            .syncUninterruptibly().channel();
                                }
                                if (connection == null) {
                                    channelCallback.onDisconnected();
                                } else {
                                    // Waits for the channel to close, which holds the loop on this
                                    // profile until its session ends.
                                    connection.closeFuture().syncUninterruptibly();
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                ld.disconnect();
            }
        }
    }
}
