/*
 * Holds a server address plus the pack factory and response handler for one connection, and the
 * per-attempt state BinaryPackConnector keeps on it. createInitializer copies the address and TLS
 * flag onto a new ClientChannelInitializer for each attempt.
 */
package unnamed;

import io.netty.channel.EventLoopGroup;

public abstract class Endpoint<F extends PackFactory, H extends ResponseHandler> {
	public final String host;
	public final int port;
	private final F packFactory;
	public final H handler;
	private boolean ssl;
	/**
	 * Volatile because it is cleared from the connect future's listener and read by connect() on
	 * the caller's thread.
	 */
	public volatile boolean connecting;

	/**
	 * Event loop group of the current attempt; null after disconnect().
	 */
	public EventLoopGroup bootstrap;

	public Endpoint(final String host, final int port, final F packFactory, final H handler) {
		this.host = host;
		this.port = port;
		this.packFactory = packFactory;
		this.handler = handler;
	}

	public final ClientChannelInitializer createInitializer(ChannelCallback callback) {
		ClientChannelInitializer initializer = new ClientChannelInitializer(packFactory, handler, callback);
		initializer.secure = ssl;
		initializer.host = host;
		initializer.port = port;
		return initializer;
	}
}
