package unnamed;

public final class EndpointConnectListener implements ir {
	final Endpoint endpoint;
	final ChannelCallback callback;

	public EndpointConnectListener(final Endpoint endpoint, final ChannelCallback callback) {
		this.endpoint = endpoint;
		this.callback = callback;
	}

	@Override
	public final void operationComplete(final Future channelFuture) {
		ChannelFuture future = (ChannelFuture) channelFuture;
		endpoint.connecting = false;
		if (!(future.isDone() && future.h())) {
			if (future.g() != null) {
				future.g();
			}
			callback.onConnectFailed();
		}
	}
}
