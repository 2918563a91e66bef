/*
 * Packet with id 8 that carries a FileConfirmReq; the header constructor prepares a request to
 * read into and leaves the EmptyData response null.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.req.FileConfirmReq;

public final class FileConfirmPack extends Pack<FileConfirmReq, EmptyData> {


	public FileConfirmPack(FileConfirmReq request) {
		super(new PackHeader((short) 8));
		this.request = request;
	}

	public FileConfirmPack(PackHeader header) {
		super(header);
		request = new FileConfirmReq();
	}


}
