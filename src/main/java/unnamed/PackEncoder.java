package unnamed;

@ChannelHandler.Sharable
public final class PackEncoder extends MessageToByteEncoder {
	@Override
	protected final void a(final Object msg, final ByteBuf out) {
		((Pack) msg).writeTo(out);
	}
}
