package unnamed;

/**
 * One chunk of a file being sent: its number, the CRC32 of its bytes and the bytes.
 */
public final class ChunkData {
    final String fileId;
    final int item;
    final long crc;
    final byte[] fileData;

    ChunkData(String fileId, int item, long crc, byte[] fileData) {
        this.fileId = fileId;
        this.item = item;
        this.crc = crc;
        this.fileData = fileData;
    }
}
