package unnamed;

/**
 * Told when an AsyncListenerHolder's operation has completed.
 */
public interface CompletionListener {
    void onComplete();
}
