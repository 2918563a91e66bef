/*
 * Length-prefixed byte array body that writes a 4-byte count followed by the bytes, and reads them
 * back only when both the prefix and the payload fit in the readable bytes.
 */
package unnamed;

import io.netty.buffer.ByteBuf;

public final class FileData implements Readable, Writable {


	public byte[] data;

	public FileData() {
	}

	public FileData(byte[] data) {
		this.data = data;
	}

	@Override
	public final void writeTo(ByteBuf stream) {
		// A null array writes nothing, not even a length, which matches getSize returning 0.
		if (data != null) {
			stream.writeInt(data.length);
			stream.writeBytes(data);
		}
	}

	@Override
	public final void readFrom(ByteBuf stream) {
		if (stream.readerIndex() + 4 > stream.writerIndex()) {
			return;
		}
		stream.markReaderIndex();
		final int length = stream.readInt();
		// A negative or oversized length rewinds to before the prefix, leaving the buffer as it
		// was found; for example, length 10 with 6 bytes left is rejected.
		if (length < 0 || length > stream.writerIndex() - stream.readerIndex()) {
			stream.resetReaderIndex();
			return;
		}
		data = new byte[length];
		stream.readBytes(data);
	}



	@Override
	public final int getSize() {
		if (data == null) {
			return 0;
		}
		// Four extra bytes for the length prefix, so 100 bytes of data report 104.
		return data.length + 4;
	}

	@Override
	public final String toString() {
		return "FileData{" +
				(data != null ? "data.length=" + data.length : "null") + '}';
	}


}
