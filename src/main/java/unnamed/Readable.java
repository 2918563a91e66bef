package unnamed;

/**
 * Fills this object from the stream at its current reader position.
 */
public interface Readable {


    public void readFrom(BinaryStream stream);


}
