/*
 * When the completed work finishes, queues a save of the cache's chats and asks the cache's
 * listener, if any, to refresh via onClear.
 */
package unnamed;

public final class FriendCacheCompletionListener implements CompletionListener {
	final FriendCache cache;

	public FriendCacheCompletionListener(FriendCache cache) {
		this.cache = cache;
	}

	@Override
	public void onComplete() {
		cache.saveChats();

		if (cache.listener != null) {
			cache.listener.onClear();
		}
	}
}
