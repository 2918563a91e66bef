package unnamed;

import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManagerFactory;

public final class ClientChannelInitializer extends ChannelInitializer {
	private final PackFactory packFactory;
	private final ResponseHandler handler;
	private final ChannelCallback callback;
	public String host;
	public int port;
	public boolean secure;

	public ClientChannelInitializer(final PackFactory packFactory, final ResponseHandler handler, final ChannelCallback callback) {
		this.packFactory = packFactory;
		this.handler = handler;
		this.callback = callback;
	}

	@Override
	public final void initChannel(final Channel ch) throws SSLException {
		SocketChannel socketChannel = (SocketChannel) ch;
		ChannelPipeline pipeline = socketChannel.b();
		if (secure) {
			ChannelHandler[] sslHandlers = new ChannelHandler[1];
			SslContextBuilder builder = new SslContextBuilder();
			TrustManagerFactory trustManagerFactory = ng.a;
			builder.c = null;
			builder.d = trustManagerFactory;
			SslContext ctx;
			if (builder.a) {
				ctx = SslContext.a(builder.b, builder.c, builder.d, builder.e, builder.f, builder.g, builder.h, builder.i, builder.j, builder.k, builder.l, builder.m, builder.n,
						builder.o);
			} else {
				ctx = SslContext.a(builder.b, builder.c, builder.d, builder.e, builder.f, builder.g, builder.h, builder.i, builder.j, builder.k, builder.l, builder.m);
			}
			ByteBufAllocator allocator = socketChannel.c();
			sslHandlers[0] = new SslHandler(ctx.a(allocator, host, port), ctx.j);
			pipeline.a(sslHandlers);
		}
		pipeline.a(new ChannelHandler[]{new PackDecoder(packFactory)});
		pipeline.a(new ChannelHandler[]{new PackEncoder()});
		pipeline.a(new ChannelHandler[]{new PackDispatchHandler(handler, callback)});
	}
}
