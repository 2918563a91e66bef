/*
 * Implemented by headers and bodies that fill their fields from a Netty buffer, starting at its
 * reader index.
 */
package unnamed;

import io.netty.buffer.ByteBuf;

public interface Readable {


    public void readFrom(ByteBuf stream);


}
