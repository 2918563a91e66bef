/*
 * A fixed-size thread pool for resend tasks, paired with a synchronized set of user ids; when a
 * task finishes, its friend's user id is removed from the set.
 */
package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ResendExecutor {
    public ExecutorService executor;

    public Set<Long> userIds;

    public ResendExecutor(int size) {
        // Synchronized because pool threads remove ids concurrently.
        userIds = Collections.synchronizedSet(new HashSet<>());
        // Core and maximum size are equal and the queue is unbounded, so extra tasks wait in the
        // queue rather than start new threads.
        executor = new ThreadPoolExecutor(size, size, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>()) {
            @Override
            protected final void afterExecute(Runnable runnable, Throwable throwable) {
                super.afterExecute(runnable, throwable);
                // Tasks must be passed in through execute as ResendTask, because submit wraps them
                // in FutureTask and this cast would fail; the id is removed even when the task
                // threw.
                long id = ((ResendTask) runnable).friend.getUserId();
                userIds.remove(id);
            }
        };
    }
}
