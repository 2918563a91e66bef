package unnamed;

/**
 * Enum for media types
 *
 */
public enum MediaType {
    /**
     * Each constant carries a one-byte code in value, separate from ordinal(), so reordering
     * constants does not change the code.
     */
    IMAGE((byte)0),
    AUDIO((byte)1);

    public byte value;

    MediaType(byte v) {
        value = v;
    }
}
