package unnamed;

/**
 * A zero-byte body for packs with nothing to carry on one side.
 */
public class EmptyData implements Readable, Writable {


    @Override
    public final void writeTo(BinaryStream stream) {
    }

	@Override
	public final void readFrom(BinaryStream stream) {
	}

    @Override
    public final int getSize() {
        return 0;
    }


}
