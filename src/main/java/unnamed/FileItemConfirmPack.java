/*
 * Packet with id 11 that carries a FileItemConfirmReq; the header constructor prepares a request
 * to read into and leaves the EmptyData response null.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.req.FileItemConfirmReq;

public final class FileItemConfirmPack extends Pack<FileItemConfirmReq, EmptyData> {


	public FileItemConfirmPack(FileItemConfirmReq request) {
		super(new PackHeader((short) 11));
		this.request = request;
	}

	public FileItemConfirmPack(PackHeader header) {
		super(header);
		request = new FileItemConfirmReq();
	}


}
