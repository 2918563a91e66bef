/*
 * Builds the pipeline for each new socket channel: optional TLS, then PackDecoder, PackEncoder and
 * PackDispatchHandler. Endpoint.createInitializer fills host, port and secure before Netty calls
 * initChannel. The pack factory, response handler and channel callback are handed on to the
 * handlers that use them.
 */
package unnamed;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.util.InsecureTrustManagerFactory;

import javax.net.ssl.SSLException;

public final class ClientChannelInitializer extends ChannelInitializer<SocketChannel> {
	private final PackFactory packFactory;
	private final ResponseHandler handler;
	private final ChannelCallback callback;
	/**
	 * Must be set before initChannel runs; host and port also go to the TLS handler as the peer
	 * address.
	 */
	public String host;
	public int port;
	public boolean secure;

	public ClientChannelInitializer(final PackFactory packFactory, final ResponseHandler handler, final ChannelCallback callback) {
		this.packFactory = packFactory;
		this.handler = handler;
		this.callback = callback;
	}

	@Override
	protected final void initChannel(final SocketChannel socketChannel) throws SSLException {
		ChannelPipeline pipeline = socketChannel.pipeline();
		// TLS sits first, so inbound bytes are decrypted before PackDecoder frames them, and
		// encoded packs are encrypted after PackEncoder.
		if (secure) {
			pipeline.addLast(SslContextBuilder.forClient().trustManager(InsecureTrustManagerFactory.INSTANCE).build()
					.newHandler(socketChannel.alloc(), host, port));
		}
		// A fresh decoder for each channel, since ByteToMessageDecoder keeps per-channel buffer
		// state and PackDecoder holds its own CRC state.
		pipeline.addLast(new ChannelHandler[]{new PackDecoder(packFactory)});
		pipeline.addLast(new ChannelHandler[]{new PackEncoder()});
		// Last inbound handler, so it receives only whole packs that passed the decoder's CRC
		// check.
		pipeline.addLast(new ChannelHandler[]{new PackDispatchHandler(handler, callback)});
	}
}
