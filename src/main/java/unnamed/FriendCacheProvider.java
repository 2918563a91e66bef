/*
 * Gives callers access to a FriendCache through getFriendCache.
 */
package unnamed;

public interface FriendCacheProvider {
	FriendCache getFriendCache();
}
