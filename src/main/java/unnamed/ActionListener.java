/*
 * Declares a single no-argument callback, onAction, for notifying a listener.
 */
package unnamed;

public interface ActionListener {
    void onAction();
}
