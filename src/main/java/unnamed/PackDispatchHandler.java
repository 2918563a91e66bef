/*
 * Last inbound stage: turns each decoded pack into an Android Message whose what is the header id,
 * with parcelable request and response bodies bundled under "req" and "resp". Channel activation,
 * closing and exceptions are forwarded to the ChannelCallback, which is how BinaryPackConnector
 * learns of the channel and its loss.
 */
package unnamed;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;

public final class PackDispatchHandler extends SimpleChannelInboundHandler<Object> {
	private final ResponseHandler handler;
	private final ChannelCallback callback;

	public PackDispatchHandler(final ResponseHandler handler, final ChannelCallback callback) {
		this.handler = handler;
		this.callback = callback;
	}

	/**
	 * Any exception in the pipeline is treated as a disconnect.
	 */
	@Override
	public final void exceptionCaught(final ChannelHandlerContext ctx, final Throwable cause) {
		callback.onDisconnected();
	}

	@Override
	protected final void channelRead0(final ChannelHandlerContext ctx, final Object incomePack) {
		Pack pack = (Pack) incomePack;
		// obtainMessage ties the message to this handler, so sendMessage below queues it on the
		// handler's looper.
		Message message = handler.obtainMessage(pack.getPackHeader().id);
		Bundle bundle = new Bundle();
		// Bodies that are not Parcelable are left out, so the handler reads null for that key.
		if (pack.getRequestBody() instanceof Parcelable) {
			bundle.putParcelable("req", (Parcelable) pack.getRequestBody());
		}
		if (pack.getResponseBody() instanceof Parcelable) {
			bundle.putParcelable("resp", (Parcelable) pack.getResponseBody());
		}
		message.setData(bundle);
		ResponseListener callback = handler.listeners.get(message.what);
		// A sync listener makes the message run right here on the channel thread; with an async
		// listener or none, it is posted.
		boolean isSync = (callback != null) && callback.isSync();
		if (isSync) {
			handler.handleMessage(message);
		} else {
			handler.sendMessage(message);
		}
	}

	@Override
	public final void channelActive(final ChannelHandlerContext ctx) throws Exception {
		super.channelActive(ctx);
		callback.onConnected(ctx.channel());
	}

	@Override
	public final void channelInactive(final ChannelHandlerContext ctx) throws Exception {
		super.channelInactive(ctx);
		callback.onDisconnected();
	}

}
