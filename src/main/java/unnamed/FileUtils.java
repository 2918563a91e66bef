/*
 * Small file helpers: a CRC32 checksum of a byte array, writing numbered chunks back out as one
 * file, and reading or writing a whole file as UTF-8 text. Write errors are printed and swallowed,
 * so callers get no signal that a write failed.
 */
package unnamed;

import android.util.SparseArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

public final class FileUtils {

    /**
     * The checksum is an unsigned 32-bit value returned in a long, so it is never negative.
     */
    public static long crc32(byte[] bytes) {
        Checksum checksum = new CRC32();
        checksum.update(bytes);
        return checksum.getValue();
    }

    public static void writeChunks(SparseArray<byte[]> chunks, File file) {
        OutputStream out = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            out = new FileOutputStream(file);

            // Looks chunks up by key 0 through size-1 in order; FileOutputStream truncates the
            // file first, so the result holds only these chunks.
            for (int i = 0; i < chunks.size(); i++) {
                byte[] bytes = chunks.get(i);
                out.write(bytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the whole file as UTF-8 text, or null when it is missing or unreadable.
     */
    public static String readText(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeText(File file, String text) {
        try {
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
