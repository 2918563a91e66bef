/*
 * Opens and tears down one TCP connection per endpoint and reports each stage to a
 * ConnectorListener. connect() builds a Netty bootstrap whose pipeline comes from the endpoint.
 * The ChannelCallback it creates records the live channel on success and calls disconnect() on
 * failure or loss. The sender reads that same channel field through the ConnectionProvider
 * installed in the constructor, so packs go out on whichever channel is current. A listener must
 * be set before connect(), or the call does nothing.
 */
package unnamed;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

public abstract class BinaryPackConnector<S extends PackSender, R extends Endpoint> implements Connectable {
	public final NetworkChecker networkChecker;
	public final S client;
	public final R endpoint;
	public ConnectorListener listener;
	Channel channel;

	public BinaryPackConnector(final NetworkChecker networkChecker, final S client, final R endpoint) {
		this.networkChecker = networkChecker;
		this.client = client;
		this.endpoint = endpoint;
		// The provider reads the field on each call rather than capturing a value, so the client
		// sees the channel set later by onConnected and the null left by disconnect().
		this.client.connectionProvider = new ConnectionProvider() {
			@Override
			public final Channel getConnection() {
				return channel;
			}
		};
	}

	/**
	 * False before the first onConnected and after disconnect(), since both leave channel null.
	 */
	public final boolean isChannelActive() {
		return (channel != null) && channel.isActive();
	}

	public final boolean hasListener() {
		return listener != null;
	}

	@Override
	public final void connect() {
		// Without a listener no connection is attempted, as every outcome is reported through it.
		if (hasListener()) {
			ChannelCallback channelCallback = createChannelListener();
			if (isChannelActive()) {
				listener.onAlreadyConnected();
			} else {
				if (networkChecker.isNetworkAvailable()) {
					listener.onConnecting();
					// endpoint.connecting blocks a second bootstrap while one connect is in
					// flight. EndpointConnectListener clears it when the attempt completes, and
					// disconnect() clears it too. onConnecting is still reported on the repeated
					// call.
					if (!endpoint.connecting) {
						endpoint.connecting = true;
						// A fresh event loop group is made for each attempt and stored on the
						// endpoint so disconnect() can shut it down.
						endpoint.bootstrap = new NioEventLoopGroup();
						new Bootstrap()
								.group(endpoint.bootstrap)
								.channel(NioSocketChannel.class)
								.option(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT)
								.option(ChannelOption.TCP_NODELAY, true)
								.handler(endpoint.createInitializer(channelCallback))
								.connect(endpoint.host, endpoint.port)
								.addListener(new EndpointConnectListener(endpoint, channelCallback));
					}
				} else {
					listener.onNoNetwork();
				}
			}
		}
	}

	/**
	 * Returns at once unless onConnected has recorded a channel. Listeners on the endpoint's
	 * handler are dropped before the channel closes. client.clearPending also resets ChatClient's
	 * userId, so isConnected turns false.
	 */
	public final synchronized void disconnect() {
		if (channel != null) {
			endpoint.connecting = false;
			endpoint.handler.clearListeners();
			if (endpoint.bootstrap != null) {
				endpoint.bootstrap.shutdownGracefully();
				endpoint.bootstrap = null;
			}
			client.clearPending();
			if (channel.isOpen()) {
				channel.close();
			}
			channel = null;
		}
	}

	/**
	 * The callback reaches the pipeline via Endpoint.createInitializer and also goes to
	 * EndpointConnectListener. PackDispatchHandler calls onConnected from channelActive and
	 * onDisconnected on an inactive channel or an exception. EndpointConnectListener calls
	 * onConnectFailed when the connect future fails.
	 */
	public final ChannelCallback createChannelListener() {
		return new ChannelCallback() {
			@Override
			public final void onDisconnected() {
				disconnect();
				listener.onDisconnected();
			}

			@Override
			public final void onConnected(Channel connection) {
				// This assignment is what lets isChannelActive() and the ConnectionProvider see
				// the live channel.
				channel = connection;
				listener.onConnected();
			}

			@Override
			public final void onConnectFailed() {
				disconnect();
				listener.onConnectFailed();
			}
		};
	}

	@Override
	public String toString() {
		return "BinaryPackConnector{channel=" + channel + "}";
	}


}
