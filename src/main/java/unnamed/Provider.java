package unnamed;

/**
 * Supplies an object.
 *
 * @param <T> type of object to provide
 */
@SuppressWarnings("unused")
public interface Provider<T>
{
	/**
	 * May be called any number of times.
	 */
	T get();
}
