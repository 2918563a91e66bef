/*
 * Packet with id 46 that sends a HelloRequest or, when built from a header, prepares a HelloResp
 * to read into.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.resp.HelloResp;

public final class HelloPack extends Pack<HelloRequest, HelloResp> {


	public HelloPack(PackHeader header) {
		super(header);
		response = new HelloResp();
	}

	public HelloPack(HelloRequest request) {
		super(new PackHeader((short) 46));
		this.request = request;
	}

}
