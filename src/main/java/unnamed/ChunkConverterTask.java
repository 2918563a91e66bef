/*
 * Splits one cached file into numbered chunks of at most 10240 bytes, each stored with its CRC32
 * in the file's image entry in CacheStore. Files whose type is enabled are first decoded, scaled
 * and re-encoded as JPEG, so the chunks hold the smaller image; other files are split as stored.
 * The work runs in doInBackground, while the listener hears onStart, one onProgress per stored
 * chunk and onFinish on the UI thread, as AsyncTask arranges. Any exception while reading sets
 * failed, which onFinish reports as 0.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public final class ChunkConverterTask extends AsyncTask {
    private CacheStore cache;
    private String fileId;
    private long totalLength;
    public ConvertListener listener;
    /**
     * Same 10240-byte size that PackCountTask uses to count packs.
     */
    private int chunkSize = 10240;
    private boolean failed;

    public interface ConvertListener {
        void onFinish(int i);

        void onProgress(int i);

        void onStart(int i);
    }

    public ChunkConverterTask(CacheStore cache, String fileId) {
        this.cache = cache;
        this.fileId = fileId;
    }

    // Enabled types are re-encoded as a scaled JPEG before being split into chunks
    private Void doConvert() {
        if (this.cache.isTypeEnabled(this.cache.getImageEntry(this.fileId).type)) {
            ByteArrayInputStream inputStream = null;
            ByteArrayOutputStream os = null;
            try {
                // Scaled with arguments 320 and 240 and compressed at JPEG quality 100, the same
                // steps PackCountTask takes when it counts packs for a compressed image.
                Bitmap bitmap = BitmapUtils.decodeScaledFile(this.cache.getFile(this.fileId), 320, 240);
                os = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                inputStream = new ByteArrayInputStream(os.toByteArray());
                // available() on a ByteArrayInputStream is its full byte count, so it serves as
                // the total length.
                this.totalLength = (long) inputStream.available();
                long offset = 0;
                byte[] bytes = null;
                int chunkNumber = 0;
                while (offset < this.totalLength) {
                    // Each chunk is 10240 bytes except the last, which takes the remainder: 25000
                    // bytes give chunks 0, 1 and 2 of 10240, 10240 and 4520 bytes.
                    bytes = this.totalLength - offset > ((long) this.chunkSize) ? new byte[this.chunkSize] : new byte[((int) (this.totalLength - offset))];
                    if (inputStream.read(bytes, 0, bytes.length) != -1) {
                        storeChunk(chunkNumber, bytes);
                        publishProgress(new Integer[]{chunkNumber});
                    }
                    // The offset grows by the full chunk size even after the short last chunk,
                    // which pushes it to or past totalLength and ends the loop.
                    offset += (long) this.chunkSize;
                    chunkNumber++;
                }
            } catch (Exception e) {
                failed = true;
            } finally {
                closeStream(inputStream);
                closeStream(os);
            }
        } else {
            doNotConvert();
        }
        return null;
    }

    /**
     * Chunks are put into the entry's thumbnails by number, so running the task again replaces
     * earlier chunks with the same numbers rather than adding duplicates.
     */
    private void storeChunk(int thumbnailNumber, byte[] bytes) {
        this.cache.getImageEntry(this.fileId).thumbnails.put(thumbnailNumber, new ChunkData(this.fileId, thumbnailNumber, FileUtils.crc32(bytes), bytes));
    }

    private static void closeStream(InputStream closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void closeStream(OutputStream closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void closeFile(RandomAccessFile closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void doNotConvert() {
        int chunkNumber = 0;
        RandomAccessFile original = null;
        try {
            original = new RandomAccessFile(this.cache.getFile(this.fileId), "r");
            this.totalLength = original.length();
            long offset = 0;
            byte[] bytes = null;
            while (offset < this.totalLength) {
                bytes = this.totalLength - offset > ((long) this.chunkSize) ? new byte[this.chunkSize] : new byte[((int) (this.totalLength - offset))];
                // Seeks to each offset explicitly, so each chunk is read from its own position in
                // the original file.
                original.seek(offset);
                original.read(bytes);
                storeChunk(chunkNumber, bytes);
                publishProgress(new Integer[]{chunkNumber});
                offset += (long) this.chunkSize;
                chunkNumber++;
            }
        } catch (Exception e) {
            failed = true;
        } finally {
            closeFile(original);
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return doConvert();
    }

    @Override
    protected final void onPostExecute(Object aVoid) {
        super.onPostExecute((Void) aVoid);
        // onStart and onFinish get the stored pack count, not the number of chunks made here, or 0
        // when the file could not be read or converted; listener must be set before execute.
        this.listener.onFinish(failed ? 0 : this.cache.getPackCount(this.fileId));
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.listener.onStart(this.cache.getPackCount(this.fileId));
    }

    @Override
    protected final void onProgressUpdate(Object[] objects) {
        Integer[] params = (Integer[]) objects;
        super.onProgressUpdate(params);
        this.listener.onProgress(params[0].intValue());
    }
}
