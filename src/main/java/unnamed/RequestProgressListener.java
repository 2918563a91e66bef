/*
 * Lets a host activity show and hide a request progress indicator.
 */
package unnamed;

public interface RequestProgressListener {
    void showProgress();
    void hideProgress();
}
