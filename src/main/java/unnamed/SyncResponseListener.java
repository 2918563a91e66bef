/*
 * Listener whose events run inline on the channel thread, before the next pack is dispatched.
 */
package unnamed;

public abstract class SyncResponseListener<I, O> implements ResponseListener<I, O> {
	@Override
	public final boolean isSync() {
		return true;
	}
}
