/* Stand-in for the Android support library, which no registry here serves: only the members this app calls. */
package android.support.v4.util;

public class LruCache<K, V> extends android.util.LruCache<K, V> {
    public LruCache(int maxSize) {
        super(maxSize);
    }
}
