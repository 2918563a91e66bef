/*
 * Keeps decoded bitmaps in a memory-bounded LRU cache keyed by string, and every public access is
 * synchronized on the instance.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public final class BitmapCache {
    private LruCache<String, Bitmap> cache;

    public BitmapCache() {
        // The budget is one eighth of the heap limit, measured in kilobytes; for example, a 256 MB
        // heap gives 262144 KB and a 32768 KB cache.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Entry size is counted in KB so it matches the capacity unit.
                return value.getByteCount() / 1024;
            }
        };
    }

    public synchronized Bitmap get(String key) {
        if (key == null) {
            return null;
        }
        return cache.get(key);
    }

    public synchronized void clear() {
        cache.evictAll();
    }

    public synchronized void put(String key, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // An existing entry is kept rather than replaced, and the lookup also marks it as recently
        // used.
        if (get(key) == null) {
            cache.put(key, bitmap);
        }
    }
}
