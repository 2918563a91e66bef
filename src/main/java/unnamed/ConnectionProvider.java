/*
 * Supplies the Netty channel that PackSender checks and writes to; PackSender treats a null result
 * as having no connection.
 */
package unnamed;

import io.netty.channel.Channel;

public interface ConnectionProvider {


	public Channel getConnection();


}
