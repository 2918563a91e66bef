/*
 * Plain mutable record: a file, its MediaType, an index, a retry count and int-keyed ChunkData.
 */
package unnamed;

import android.util.SparseArray;

import java.io.File;

public final class MediaEntry {
    File file;
    MediaType type;
    int index;
    public int retryCount;
    public SparseArray<ChunkData> thumbnails = new SparseArray<>();
}
