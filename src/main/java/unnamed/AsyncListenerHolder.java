package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds single result of asynchronous operation and acts as listeners broadcaster.
 * When async operation completes, {@link AsyncListenerHolder} notifies all listeners
 * that request is completed.
 * Listener can later retrieve data stored by {@link AsyncListenerHolder}
 *
 * @param <R> type of shared data
 * @param <L> operation result
 * @see CompletionListener
 */
@SuppressWarnings("WeakerAccess")
public abstract class AsyncListenerHolder<R, L> {
    /**
     * Shared data
     */
    public R result;
    /**
     * List of listeners to be notified on completion
     */
    public List<CompletionListener> listeners = new ArrayList<>();

    /**
     * Called when operation is completed.
     */
    public final void dispatch(L parameter) {
        // The return value of handle is ignored; listeners are notified in every case.
        handle(parameter);
        for (CompletionListener listener : listeners) {
            listener.onComplete();
        }
    }

    /**
     * Stores the outcome in result before listeners run.
     */
    public abstract boolean handle(L parameter);
}
