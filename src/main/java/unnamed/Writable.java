/*
 * getSize must equal the bytes that writeTo writes, because PackWriter.writeObject uses it as the
 * length prefix.
 */
package unnamed;

import io.netty.buffer.ByteBuf;

public interface Writable {


    public void writeTo(ByteBuf stream);
    public int getSize();


}
