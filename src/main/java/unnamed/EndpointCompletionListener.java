package unnamed;

public final class EndpointCompletionListener implements ir {
	final Endpoint endpoint;

	public EndpointCompletionListener(final Endpoint endpoint) {
		this.endpoint = endpoint;
	}

	@Override
	public final void operationComplete(final Future channelFuture) {
		ChannelFuture future = (ChannelFuture) channelFuture;
		endpoint.connecting = false;
		if ((!(future.isDone() && future.h())) && (future.g() != null)) {
			future.g();
		}
	}
}
