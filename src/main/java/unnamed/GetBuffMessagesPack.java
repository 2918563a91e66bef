/*
 * Packet with id 33 that sends a GetBuffMessagesRequest and, when built from a received header,
 * prepares a GetBuffMessagesResp to read into.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.resp.GetBuffMessagesResp;

public final class GetBuffMessagesPack extends Pack<GetBuffMessagesRequest, GetBuffMessagesResp> {


	public GetBuffMessagesPack(PackHeader header) {
		super(header);
		response = new GetBuffMessagesResp();
	}

	public GetBuffMessagesPack(GetBuffMessagesRequest request) {
		super(new PackHeader((short) 33));
		this.request = request;
	}


}
