/*
 * Callback for one pack id; isSync picks between inline delivery and delivery on the looper.
 */
package unnamed;

public interface ResponseListener<I, O> {
	void onResponse(PackEvent<I, O> event);

	boolean isSync();
}
