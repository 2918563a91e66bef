/*
 * Packet with id 38 that sends a TextInputRequest and, when built from a received header, prepares
 * a TextInputResp to read into.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.resp.TextInputResp;

public final class TextInputPack extends Pack<TextInputRequest, TextInputResp> {


	public TextInputPack(PackHeader header) {
		super(header);
		response = new TextInputResp();
	}


	public TextInputPack(TextInputRequest textInputRequest) {
		super(new PackHeader((short) 38));
		this.request = textInputRequest;
	}


}
