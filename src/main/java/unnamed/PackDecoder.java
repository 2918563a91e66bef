package unnamed;

import java.util.List;

public final class PackDecoder extends ByteToMessageDecoder {
	private final PackFactory packFactory;
	private final Crc32Holder crc;

	public PackDecoder(final PackFactory factory) {
		this.packFactory = factory;
		crc = new Crc32Holder();
	}

	@Override
	protected final void a(final ChannelHandlerContext ctx, final ByteBuf in, final List<Object> out) {
		// every pack starts with a 24-byte header
		if (in.g() < 24) {
			return;
		}
		// mark so an incomplete pack can be read again later
		in.i();
		PackHeader header = new PackHeader();
		header.readFrom(in);
		if (in.g() < header.length) {
			in.j();
			return;
		}
		Crc32Holder crc = this.crc;
		byte[] body = new byte[header.length];
		in.a(in.c(), body);
		crc.crc.reset();
		crc.crc.update(body, 0, body.length);
		if (header.crc == crc.crc.getValue()) {
			Pack pack = packFactory.createPack(header);
			if (pack != null) {
				pack.readFrom(in);
				out.add(pack);
			}
		} else {
			new StringBuilder().append("Crc is not valid, ").append(header);
		}

		int position = 24 + header.length;
		if (position > in.c()) {
			in.a(position);
		}
	}
}
