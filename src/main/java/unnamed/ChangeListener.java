/*
 * Callback with no arguments that signals watched data has changed; the type parameter is unused
 * by the method.
 */
package unnamed;

public interface ChangeListener<T> {
    void onChanged();
}
