/*
 * Packet with id 7 that sends a FileReq; the header constructor prepares both a request and a
 * FileResp, so either command can be read.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.req.FileReq;
import mobi.evtalor.connector.pack.impl.resp.FileResp;

public final class FilePack extends Pack<FileReq, FileResp> {


	public FilePack(FileReq request) {
		super(new PackHeader((short) 7));
		this.request = request;
	}

	public FilePack(PackHeader header) {
		super(header);
		request = new FileReq();
		response = new FileResp();
	}

}
