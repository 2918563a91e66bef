/*
 * Single entry point for starting a connection.
 */
package unnamed;

public interface Connectable {
	void connect();
}
