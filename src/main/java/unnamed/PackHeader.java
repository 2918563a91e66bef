/*
 * Fixed 24-byte packet header holding version, command, id, timestamp, CRC and body length, in
 * that order. writeTo records where the CRC field starts so that Pack can overwrite it once the
 * body is written.
 */
package unnamed;

import io.netty.buffer.ByteBuf;

public final class PackHeader implements Readable, Writable {


	byte command;
	public long crc;
	private byte version;
	public int length;
	/**
	 * Set only by writeTo; it holds the CRC field's writer index within the buffer that was last
	 * written to.
	 */
	int crcPosition;
	public short id;
	private long timestamp;

	public PackHeader() {
	}

	/**
	 * Outgoing headers get version 3 and the current time; command stays 0 until it is set.
	 */
	public PackHeader(short id) {
		this.id = id;
		this.timestamp = System.currentTimeMillis();
		this.version = 3;
	}

	@Override
	public final void writeTo(ByteBuf stream) {
		stream.writeByte(version);
		stream.writeByte(command);
		stream.writeShort(id);
		stream.writeLong(timestamp);
		crcPosition = stream.writerIndex();
		// The current crc is written as a placeholder that Pack replaces with the checksum of the
		// body.
		stream.writeLong(crc);
		stream.writeInt(length);
	}

	@Override
	public final void readFrom(ByteBuf stream) {
		// Unlike PackReader, these reads don't check how many bytes remain, so a short buffer
		// makes Netty throw IndexOutOfBoundsException.
		version = stream.readByte();
		command = stream.readByte();
		id = stream.readShort();
		timestamp = stream.readLong();
		crc = stream.readLong();
		length = stream.readInt();
	}

	@Override
	public final int getSize() {
		// 1+1+2+8+8+4 bytes, matching writeTo and readFrom, so all three must change together.
		return 24;
	}

	@Override
	public final String toString() {
		return "PackHeader{" +
				"version=" + version +
			", command=" + command +
			", id=" + id +
			", timestamp=" + timestamp +
			", crc=" + crc +
			", length=" + length + "}";
	}


}
