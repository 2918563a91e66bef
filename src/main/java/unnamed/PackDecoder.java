/*
 * Frames the inbound byte stream into packs: a 24-byte header, then a body of header.length bytes
 * whose CRC32 must match header.crc. Complete frames with a matching CRC and a header the factory
 * knows become Pack objects. Other complete frames are skipped whole, and partial frames wait for
 * more bytes.
 */
package unnamed;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

public final class PackDecoder extends ByteToMessageDecoder {
	private final PackFactory packFactory;
	private final Crc32Holder crc;

	public PackDecoder(final PackFactory factory) {
		this.packFactory = factory;
		crc = new Crc32Holder();
	}

	@Override
	protected final void decode(final ChannelHandlerContext ctx, final ByteBuf in, final List<Object> out) {
		// every pack starts with a 24-byte header
		if (in.readableBytes() < 24) {
			return;
		}
		// mark so an incomplete pack can be read again later
		in.markReaderIndex();
		final int start = in.readerIndex();
		PackHeader header = new PackHeader();
		header.readFrom(in);
		// Not enough body yet: rewind to the header so the next call parses it again with more
		// bytes.
		if (in.readableBytes() < header.length) {
			in.resetReaderIndex();
			return;
		}
		byte[] body = new byte[header.length];
		// getBytes copies without moving the reader index, so pack.readFrom below still starts at
		// the body.
		in.getBytes(in.readerIndex(), body);
		crc.crc.reset();
		crc.crc.update(body, 0, body.length);
		if (header.crc == crc.crc.getValue()) {
			Pack pack = packFactory.createPack(header);
			// A null from the factory drops the frame after the CRC check.
			if (pack != null) {
				pack.readFrom(in);
				out.add(pack);
			}
		}

		// Moves past the frame, e.g. start 0 and length 100 gives 124, whether the pack was
		// dropped or read less than its body; a readFrom that read further is not moved back.
		int position = start + 24 + header.length;
		if (position > in.readerIndex()) {
			in.readerIndex(position);
		}
	}
}
