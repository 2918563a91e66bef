/*
 * Builds the packet object for an already-read header; BinaryPackFactory returns null for unknown
 * ids.
 */
package unnamed;

public interface PackFactory {


    public Pack createPack(PackHeader header);


}
