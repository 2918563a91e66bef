/*
 * Packet with id 9 that carries a FileAcceptReq; the header constructor prepares a request to read
 * into and leaves the EmptyData response null.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.req.FileAcceptReq;

public final class FileAcceptPack extends Pack<FileAcceptReq, EmptyData> {


	public FileAcceptPack(FileAcceptReq request) {
		super(new PackHeader((short) 9));
		this.request = request;
	}

	public FileAcceptPack(PackHeader header) {
		super(header);
		request = new FileAcceptReq();
	}

}
