package unnamed;

public interface ChannelCallback {
	void onDisconnected();

	void onConnected(Channel connection);

	void onConnectFailed();
}
