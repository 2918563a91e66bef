/*
 * Body with no content that writes and reads no bytes and reports size 0, so
 * PackWriter.writeObject emits only a zero length prefix.
 */
package unnamed;

import io.netty.buffer.ByteBuf;

public class EmptyData implements Readable, Writable {


    @Override
    public final void writeTo(ByteBuf stream) {
    }

	@Override
	public final void readFrom(ByteBuf stream) {
	}

    @Override
    public final int getSize() {
        return 0;
    }


}
