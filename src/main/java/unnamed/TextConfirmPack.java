/*
 * Packet with id 6 that carries a TextConfirmReq; the header constructor prepares a request to
 * read into and leaves the EmptyData response null.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.req.TextConfirmReq;

public final class TextConfirmPack extends Pack<TextConfirmReq, EmptyData> {


	public TextConfirmPack(TextConfirmReq textConfirm) {
		super(new PackHeader((short) 6));
		request = textConfirm;
	}

	public TextConfirmPack(PackHeader header) {
		super(header);
		request = new TextConfirmReq();
	}


}
