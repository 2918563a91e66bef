/*
 * Packet with id 21 that carries a FileCancelReq; the header constructor prepares a request to
 * read into and leaves the EmptyData response null.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.req.FileCancelReq;

public final class FileCancelPack extends Pack<FileCancelReq, EmptyData> {


	public FileCancelPack(FileCancelReq request) {
		super(new PackHeader((short) 21));
		this.request = request;
	}

	public FileCancelPack(PackHeader header) {
		super(header);
		request = new FileCancelReq();
	}

}
