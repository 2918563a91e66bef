/*
 * Connection lifecycle hooks raised by the pipeline and the connect listener; BinaryPackConnector
 * implements them.
 */
package unnamed;

import io.netty.channel.Channel;

public interface ChannelCallback {
	void onDisconnected();

	void onConnected(Channel connection);

	void onConnectFailed();
}
