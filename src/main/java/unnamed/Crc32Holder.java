/*
 * One CRC32 per PackDecoder, reset before each body is checked.
 */
package unnamed;

import java.util.zip.CRC32;
import java.util.zip.Checksum;

public final class Crc32Holder {
	Checksum crc;

	Crc32Holder() {
		crc = new CRC32();
	}
}
