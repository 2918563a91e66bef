/*
 * Computes, off the UI thread, how many 10240-byte packs a file will need and optionally loads
 * preview bytes, then hands both to the listener. With compressImage set, the file is first
 * decoded, scaled and re-encoded as JPEG, as ChunkConverterTask does, so the count follows that
 * smaller size; otherwise the raw file length is used.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PackCountTask extends AsyncTask {
    private File file;
    public ComputeListener listener;
    private boolean loadData;
    private boolean compressImage;

    final class ComputeResult {
        int packCount;
        byte[] data;
    }

    public interface ComputeListener {
        void onComputed(Integer items, byte[] preview);
    }

    public PackCountTask(File file, boolean loadData, boolean compressImage) {
        this.file = file;
        this.loadData = loadData;
        this.compressImage = compressImage;
    }

    // Number of 10 KiB packs needed to send the given number of bytes
    private static int packsForSize(int size) {
        if (size == 0) {
            return 0;
        }
        if (size < 10240) {
            return 1;
        }
        int num = 0;
        int n = size / 10240;
        if (size % 10240 > 0) {
            num = 1;
        }
        return n + num;
    }

    private ComputeResult computeResult() {
        ComputeResult result = new ComputeResult();
        // Preview bytes are loaded only on request; otherwise data stays null.
        if (this.loadData) {
            result.data = BitmapUtils.thumbnailBytes(this.file);
        }
        int packCount;
        if (this.compressImage) {
            Bitmap readImage = null;
            try {
                readImage = BitmapUtils.decodeScaledFile(this.file, 320, 240);
            } catch (Exception e) {
            }
            // A file that cannot be decoded yields 0 packs instead of failing the task.
            if (readImage != null) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                readImage.compress(Bitmap.CompressFormat.JPEG, 100, os);
                ByteArrayInputStream inputStream = new ByteArrayInputStream(os.toByteArray());
                // The compressed bytes are measured only to count packs and are then dropped.
                int available = inputStream.available();
                closeStream(inputStream);
                closeStream(os);
                packCount = packsForSize(available);
            } else {
                packCount = 0;
            }
        } else {
            packCount = packsForSize((int) this.file.length());
        }
        result.packCount = packCount;
        return result;
    }

    private static void closeStream(InputStream is) {
        try {
            is.close();
        } catch (IOException e) {
        }
    }

    private static void closeStream(OutputStream os) {
        try {
            os.close();
        } catch (IOException e) {
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return computeResult();
    }

    @Override
    protected final void onPostExecute(Object computed) {
        ComputeResult result = (ComputeResult) computed;
        super.onPostExecute(result);
        // The listener is optional here; without one the result is discarded.
        if (this.listener != null) {
            this.listener.onComputed(result.packCount, result.data);
        }
    }
}
