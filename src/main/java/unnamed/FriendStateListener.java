/*
 * Callback the friend adapter calls after each selection toggle or select-all pass.
 */
package unnamed;

public interface FriendStateListener {

    void onSelectionChanged();

}
