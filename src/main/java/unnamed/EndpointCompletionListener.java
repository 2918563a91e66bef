/*
 * Future listener that clears the endpoint's connecting flag once the operation completes, whether
 * or not it succeeded.
 */
package unnamed;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

public final class EndpointCompletionListener implements ChannelFutureListener {
	final Endpoint endpoint;

	public EndpointCompletionListener(final Endpoint endpoint) {
		this.endpoint = endpoint;
	}

	@Override
	public final void operationComplete(final ChannelFuture future) {
		endpoint.connecting = false;
		if ((!(future.isDone() && future.isSuccess())) && (future.cause() != null)) {
			future.cause();
		}
	}
}
