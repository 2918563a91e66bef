/*
 * Reads a per-installation identifier from a file named installation in the app's files directory,
 * then caches it in a static field after the first successful read.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;

@Deprecated
public final class InstallationId {
    private static String installationId;

    public static synchronized String getInstallationId(Context context) {

        // The method is synchronized, so concurrent callers share one read; while the file is
        // absent it returns null and tries again on the next call.
        if (installationId == null) {
            File installation = new File(context.getFilesDir(), "installation");
            try {
                if (installation.exists()) {
                    RandomAccessFile file = new RandomAccessFile(installation, "r");
                    byte[] data = new byte[(int) file.length()];
                    file.readFully(data);
                    file.close();
                    // Decoded with the platform default charset.
                    installationId = new String(data);
                }
            } catch (Exception e) {
                // Any I/O failure is rethrown unchecked.
                throw new RuntimeException(e);
            }
        }

        return installationId;
    }
}
