/*
 * Packet that the factory builds for id 43; it has only a header constructor, which prepares a
 * FindProfilesResp to read into.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.resp.FindProfilesResp;

public final class FindProfilesPack extends Pack<EmptyData, FindProfilesResp> {


	public FindProfilesPack(PackHeader header) {
		super(header);
		response = new FindProfilesResp();
	}


}
