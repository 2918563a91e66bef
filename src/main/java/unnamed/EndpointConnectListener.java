/*
 * Completes a connect attempt: clears endpoint.connecting so a later connect() may bootstrap
 * again, and reports failure to the channel callback. Success is reported separately, through
 * channelActive.
 */
package unnamed;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

public final class EndpointConnectListener implements ChannelFutureListener {
	final Endpoint endpoint;
	final ChannelCallback callback;

	public EndpointConnectListener(final Endpoint endpoint, final ChannelCallback callback) {
		this.endpoint = endpoint;
		this.callback = callback;
	}

	@Override
	public final void operationComplete(final ChannelFuture future) {
		endpoint.connecting = false;
		if (!(future.isDone() && future.isSuccess())) {
			if (future.cause() != null) {
				future.cause();
			}
			// Leads to BinaryPackConnector's disconnect() and then to its listener's
			// onConnectFailed.
			callback.onConnectFailed();
		}
	}
}
