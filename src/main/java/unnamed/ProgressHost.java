/*
 * Declares a single callback, onDone, with no arguments and no result.
 */
package unnamed;

public interface ProgressHost {

    void onDone();

}
