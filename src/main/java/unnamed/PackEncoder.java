/*
 * Serializes each outbound Pack with its own writeTo; it holds no state, so one instance can be
 * shared across channels.
 */
package unnamed;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

@ChannelHandler.Sharable
public final class PackEncoder extends MessageToByteEncoder<Object> {
	@Override
	protected final void encode(final ChannelHandlerContext ctx, final Object msg, final ByteBuf out) {
		((Pack) msg).writeTo(out);
	}
}
