/*
 * Callbacks that let a host enable a submit button and toggle a loading state.
 */
package unnamed;

public interface EnabledStateListener {
    void setSubmitEnabled(boolean enabled);

    void setLoading(boolean loading);
}
