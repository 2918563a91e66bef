/*
 * Pairs a target directory with a single-thread executor, so work submitted to it runs one task at
 * a time, in the order it was submitted.
 */
package unnamed;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ActionSaver {
    final ExecutorService executor;
    final File dir;

    public ActionSaver(File dir) {
        this.dir = dir;
        this.executor = Executors.newSingleThreadExecutor();
    }
}
