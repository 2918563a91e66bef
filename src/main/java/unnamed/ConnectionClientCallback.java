/*
 * Rewrites the sender id of a pack's request to the client's current userId when the body is a
 * BaseRequest; other bodies are left untouched.
 */
package unnamed;

public final class ConnectionClientCallback implements PackSender.PendingKeyHandler {
	final ChatClient client;

	public ConnectionClientCallback(final ChatClient client) {
		this.client = client;
	}

	@Override
	public final void handle(Pack pack) {
		if (pack.getRequestBody() instanceof BaseRequest) {
			BaseRequest request = (BaseRequest) pack.getRequestBody();
			if (request != null) {
				request.setFromUserId(client.userId);
			}
		}
	}
}
