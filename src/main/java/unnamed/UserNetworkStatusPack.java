/*
 * Packet that the factory builds for id 19; its only constructor prepares a UserNetworkStatusResp
 * to read into.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.notification.UserNetworkStatusResp;

public final class UserNetworkStatusPack extends Pack<EmptyData, UserNetworkStatusResp> {


  public UserNetworkStatusPack(PackHeader header) {
    super(header);
    response = new UserNetworkStatusResp();
  }


}
