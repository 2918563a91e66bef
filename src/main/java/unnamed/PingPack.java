/*
 * Packet with id 1 that sends a PingReq; the header constructor prepares neither body.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.req.PingReq;
import mobi.evtalor.connector.pack.impl.resp.PingResp;

public final class PingPack extends Pack<PingReq, PingResp> {


	public PingPack(PingReq ping) {
		super(new PackHeader((short) 1));
		request = ping;
	}

	public PingPack(PackHeader header) {
		super(header);
	}


}
