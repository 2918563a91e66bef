/*
 * Binds BinaryPackConnector to ChatClient and EndpointType; AvatarCache uses its client, endpoint
 * and channel check.
 */
package unnamed;

public final class ProfileLoader extends BinaryPackConnector<ChatClient, EndpointType>
{
	public ProfileLoader(NetworkChecker checker, ChatClient client, EndpointType endpoint)
	{
		super(checker, client, endpoint);
	}
}
