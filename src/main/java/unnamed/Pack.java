/*
 * Base of every packet type. Writing emits the header and then either the request or the response,
 * as picked by the command byte (0 for request, 1 for response), and stores a CRC32 of that body
 * in the header. Reading assumes the header was already read and the subclass constructor prepared
 * the body objects, and fills the body that matches the command. prepareRequest sets command 0 and
 * the body length before a request is sent.
 */
package unnamed;

import io.netty.buffer.ByteBuf;

import java.util.zip.CRC32;

public abstract class Pack<RQ extends Writable & Readable, RS extends Writable & Readable> extends BasePack<PackHeader, RQ, RS> implements Readable, Writable {


	protected Pack(PackHeader header) {
		super(header);
	}

	@Override
	public final void writeTo(ByteBuf stream) {
		header.writeTo(stream);
		// Start of the body, just after the 24 header bytes.
		final int position = stream.writerIndex();
		// Any other command writes no body, so the CRC is taken over zero bytes.
		switch(header.command) {
			case 0:
				PackWriter.writeObject(request, stream);
				break;
			case 1:
				PackWriter.writeObject(response, stream);
				break;
		}
		final int end = stream.writerIndex();
		final int crcPosition = header.crcPosition;
		// CRC of the body is patched into the header slot reserved while writing it
		final byte[] array = new byte[end - position];
		stream.getBytes(position, array);
		CRC32 crc32 = new CRC32();
		crc32.update(array, 0, array.length);
		final long value = crc32.getValue();
		header.crc = value;
		// Moving the writer index back lets writeLong overwrite the 8 placeholder bytes at
		// crcPosition; the index is then restored to the end of the body.
		stream.writerIndex(crcPosition);
		stream.writeLong(value);
		stream.writerIndex(end);
	}

	@Override
	public final void readFrom(ByteBuf stream) {
		switch(header.command) {
			case 0:
				// readObject returns null for a short or zero-length body, and that null replaces
				// the prepared object.
				request = PackReader.readObject(stream, request);
				break;
			case 1:
				response = PackReader.readObject(stream, response);
				break;
		}
	}



	public final PackHeader getPackHeader() {
		return super.getHeader();
	}

	public final RQ getRequestBody() {
		return super.getRequest();
	}

	public final RS getResponseBody() {
		return super.getResponse();
	}

	public final Pack prepareRequest() {
		header.command = 0;
		// The length covers the 4-byte prefix plus the body, so a 10-byte request gives 14.
		header.length = PackWriter.objectSize(request) + 4;
		return this;
	}

	@Override
	public final int getSize() {
		// Counts the header plus both bodies, each with its 4-byte prefix; a 10-byte request and a
		// null response give 24 + 14 + 4 = 42.
		return header.getSize() + PackWriter.objectSize(request) + 4 + PackWriter.objectSize(response) + 4;
	}

	@Override
	public String toString() {
		return "BinaryPack{" +
				"header=" + header +
			", request=" + request +
			", response=" + response + "}";
	}


}
