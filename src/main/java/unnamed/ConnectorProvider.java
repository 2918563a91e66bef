/*
 * Declares how a host activity hands fragments its current ProfileLoader.
 */
package unnamed;

public interface ConnectorProvider {

    ProfileLoader getConnection();

}
