/*
 * Receives a user id once one becomes available.
 */
package unnamed;

public interface UserIdCallback {
    void onUserIdReceived(long userId);
}
