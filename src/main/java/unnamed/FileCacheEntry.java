package unnamed;

import android.util.SparseArray;

/**
 * Incoming file state: chunks by number plus sent and total pack counters.
 */
public final class FileCacheEntry {
    public SparseArray<byte[]> chunks = new SparseArray();
    public String fileId;
    public int sentPacks;
    public int totalPacks;
}
