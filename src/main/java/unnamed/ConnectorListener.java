/*
 * Outcomes of BinaryPackConnector.connect() and later connection changes, one method per state.
 */
package unnamed;

public interface ConnectorListener {
	void onAlreadyConnected();

	void onNoNetwork();

	void onConnecting();

	void onConnected();

	void onDisconnected();

	void onConnectFailed();
}
