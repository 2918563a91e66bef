/*
 * Packet with id 5 that sends a TextReq; the header constructor prepares both a request and a
 * TextResp, so either command can be read.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.req.TextReq;
import mobi.evtalor.connector.pack.impl.resp.TextResp;

public final class TextPack extends Pack<TextReq, TextResp> {


	public TextPack(TextReq text) {
		super(new PackHeader((short) 5));
		request = text;
	}

	public TextPack(PackHeader header) {
		super(header);
		request = new TextReq();
		response = new TextResp();
	}


}
