/*
 * Receives a loaded action list once a background load finishes.
 */
package unnamed;

public interface LoadCallback {
    void onLoaded(ActionList chatList);
}
