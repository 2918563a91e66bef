/*
 * Packet with id 10 that sends a FileItemReq; the header constructor prepares both the request and
 * a FileItemResp, so either command can be read.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.req.FileItemReq;
import mobi.evtalor.connector.pack.impl.resp.FileItemResp;

public final class FileItemPack extends Pack<FileItemReq, FileItemResp> {


	public FileItemPack(FileItemReq request) {
		super(new PackHeader((short) 10));
		this.request = request;
	}

	public FileItemPack(PackHeader header) {
		super(header);
		request = new FileItemReq();
		response = new FileItemResp();
	}

}
