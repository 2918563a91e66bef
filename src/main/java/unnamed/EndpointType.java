/*
 * Endpoint fixed to binary pack framing, with a FileTransferHandler for responses.
 */
package unnamed;

public final class EndpointType extends Endpoint<BinaryPackFactory, FileTransferHandler> {
	public EndpointType(String host, int port, BinaryPackFactory packFactory, FileTransferHandler handler) {
		super(host, port, packFactory, handler);
	}
}
