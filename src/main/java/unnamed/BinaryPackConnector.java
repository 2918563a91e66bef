package unnamed;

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
		this.client.connectionProvider = new ConnectionProvider() {
			@Override
			public final Channel getConnection() {
				return channel;
			}
		};
	}

	public final boolean isChannelActive() {
		return (channel != null) && channel.D();
	}

	public final boolean hasListener() {
		return listener != null;
	}

	@Override
	public final void connect() {
		if (hasListener()) {
			ChannelCallback channelCallback = createChannelListener();
			if (isChannelActive()) {
				listener.onAlreadyConnected();
			} else {
				if (networkChecker.isNetworkAvailable()) {
					listener.onConnecting();
					final R endpoint = this.endpoint;
					if (!endpoint.connecting) {
						endpoint.connecting = true;
						endpoint.bootstrap = new kp();
						new Bootstrap()
								.group(endpoint.bootstrap)
								.channel(kw.class)
								.option(ChannelOption.i, kl.a)
								.option(ChannelOption.z, true)
								.handler(endpoint.createInitializer(channelCallback))
								.connect(endpoint.host, endpoint.port)
								.a(new EndpointConnectListener(endpoint, channelCallback));
					}
				} else {
					listener.onNoNetwork();
				}
			}
		}
	}

	public final synchronized void disconnect() {
		if (channel != null) {
			endpoint.connecting = false;
			endpoint.handler.clearListeners();
			if (endpoint.bootstrap != null) {
				endpoint.bootstrap.j();
				endpoint.bootstrap = null;
			}
			client.clearPending();
			if (channel.C()) {
				channel.h();
			}
			channel = null;
		}
	}

	public final ChannelCallback createChannelListener() {
		return new ChannelCallback() {
			@Override
			public final void onDisconnected() {
				disconnect();
				listener.onDisconnected();
			}

			@Override
			public final void onConnected(Channel connection) {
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
