/*
 * Typed holder pairing a request body with its response; either may be null.
 */
package unnamed;

public final class PackEvent<I, O> {
	public I req;
	public O resp;

	@Override
	public final String toString() {
		return "Event{" +
				"req=" + req +
				", resp=" + resp +
				'}';
	}
}
