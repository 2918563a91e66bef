/*
 * Response listener whose messages PackDispatchHandler posts to the handler's looper rather than
 * handling them inline.
 */
package unnamed;

public abstract class AsyncResponseListener<I, O> implements ResponseListener<I, O> {
	@Override
	public final boolean isSync() {
		return false;
	}
}
