/* Stand-in for the Android support library, which no registry here serves: only the members this app calls. */
package android.support.v4.util;

public class LongSparseArray<E> extends android.util.LongSparseArray<E> {
}
