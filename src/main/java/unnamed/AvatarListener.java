/*
 * Callback that AvatarCache calls after an avatar response for userId is handled.
 */
package unnamed;

public interface AvatarListener
{
	void onAvatarLoaded(long userId);
}
