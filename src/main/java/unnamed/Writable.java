package unnamed;

/**
 * getSize must equal the bytes writeTo emits, because it feeds the length prefixes.
 */
public interface Writable {


    public void writeTo(BinaryStream stream);
    public int getSize();


}
