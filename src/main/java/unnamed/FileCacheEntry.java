package unnamed;

import android.util.SparseArray;

/**
 * Incoming file state: chunks by number plus error and item counters, and the path it is written to.
 */
public final class FileCacheEntry {
    public SparseArray<byte[]> chunks = new SparseArray();
    public String path;
    public int errorCount;
    public int itemCount;
}
