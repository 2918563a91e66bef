/*
 * Decodes images from files, content Uris and byte arrays, center-crops them into circular
 * drawables, and encodes bitmaps as PNG files or JPEG bytes. Scaled file decoding takes two
 * passes: getFileBounds reads only the dimensions, calculateInSampleSize turns them and a
 * requested size into a power-of-two sample size, and decodeSampled decodes at that size.
 * getUriBounds and decodeUri provide the same two steps for a Uri, and the caller computes the
 * size between them. All methods are static and share no state, and the closeQuietly overloads
 * release streams and descriptors in finally blocks.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final public class BitmapUtils {

    /**
     * Returns a power of two, at least 1, that brings the source close to the request. reqWidth is
     * always compared with the longer source side and reqHeight with the shorter, whatever the
     * orientation. The size is found in three steps: halve while both sides stay above target,
     * step back one halving if that was closer, then double again while the estimated bitmap
     * exceeds a quarter of the heap limit.
     */
    public static int calculateInSampleSize(int reqWidth, int reqHeight, int width, int height) {
        int shortTarget;
        int shortSrc;
        int longTarget;
        int longSrc;
        int sampleSize = 1;
        // The branches differ only in which source side counts as short; the targets are assigned
        // the same way in both.
        if (width < height) {
            shortTarget = reqHeight;
            shortSrc = width;
            longTarget = reqWidth;
            longSrc = height;
        } else {
            shortTarget = reqHeight;
            shortSrc = height;
            longTarget = reqWidth;
            longSrc = width;
        }
        // For example, 1000x800 with a request of 450x350 goes to 500x400 (size 2), then 250x200
        // (size 4), and stops because 250 is not above 450.
        while (longSrc > longTarget && shortSrc > shortTarget) {
            longSrc /= 2;
            shortSrc /= 2;
            sampleSize *= 2;
        }
        // Additional query if more accurate value required
        if (sampleSize >= 2) {
            int additionalSample = sampleSize / 2;
            int additionalLongSrc = Math.max(width, height) / additionalSample;
            int additionalShortSrc = Math.min(width, height) / additionalSample;
            int prevDeltaLong = Math.abs(longSrc - longTarget);
            int additionalDeltaLong = Math.abs(additionalLongSrc - longTarget);
            int prevDeltaShort = Math.abs(shortSrc - shortTarget);
            int additionalDeltaShort = Math.abs(additionalShortSrc - shortTarget);
            // A closer value on either side is enough, even if the other side ends up farther from
            // its target.
            if (prevDeltaLong > additionalDeltaLong || prevDeltaShort > additionalDeltaShort) {
                sampleSize = additionalSample;
                longSrc = additionalLongSrc;
                shortSrc = additionalShortSrc;
            }
        }
        // Check required memory for sample calculation
        long maxMemorySize = (Runtime.getRuntime().maxMemory() / 4);
        // The estimate counts 4 bytes for each pixel at the chosen sample size.
        long calculatedSize = longSrc * shortSrc * 4;
        // Each doubling halves both sides and so quarters the pixel count. For example, an 80 MB
        // estimate against a 64 MB cap gets one more doubling and drops to 20 MB.
        while (calculatedSize > maxMemorySize) {
            sampleSize *= 2;
            calculatedSize /= 4;
        }
        return sampleSize;
    }

    /**
     * Throws IOException if the resolver gives no descriptor. If BitmapFactory cannot decode the
     * data the result is null. The descriptor is closed in the finally block whether decoding
     * succeeds or throws.
     */
    public static Bitmap decodeUri(ContentResolver resolver, Uri uri, int inSampleSize) throws IOException {
        ParcelFileDescriptor parcelFD = null;
        Bitmap bmp;
        try {
            parcelFD = resolver.openFileDescriptor(uri, "r");
            if (parcelFD == null) {
                throw new IOException("Null ParcelFileDescriptor from uri:" + uri);
            }
            FileDescriptor imageSource = parcelFD.getFileDescriptor();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            options.inPurgeable = true;
            bmp = BitmapFactory.decodeFileDescriptor(imageSource, null, options);
            parcelFD.close();
        } finally {
            closeQuietly(parcelFD);
        }
        return bmp;
    }

    /**
     * Opens its own stream, because the bounds pass has already read and closed one.
     */
    private static Bitmap decodeSampled(File file, int sampleSize) throws FileNotFoundException {
        FileInputStream in = null;
        try {
            Bitmap bitmap;
            in = new FileInputStream(file);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            options.inPurgeable = true;
            bitmap = BitmapFactory.decodeStream(in, null, options);
            return bitmap;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Runs the bounds pass and then the pixel pass, so the full-size bitmap is never allocated.
     * The file is opened once per pass, and a missing file throws from the first.
     */
    public static Bitmap decodeScaledFile(File file, int reqWidth, int reqHeight) throws FileNotFoundException {
        BitmapFactory.Options options = getFileBounds(file);
        int sampleSize = calculateInSampleSize(reqWidth, reqHeight, options.outWidth, options.outHeight);
        return decodeSampled(file, sampleSize);
    }

    /**
     * imageDimensions holds {width, height}. A width above boundWidth is capped, and the height is
     * scaled to keep the ratio: for example, 2000x1000 with a bound of 800 gives ratio 2.0 and a
     * request of 800x400. Any exception, such as a missing file or a short array, yields null.
     */
    public static Bitmap decodeBoundedFile(File file, int[] imageDimensions, int boundWidth) {
        try {
            int width = imageDimensions[0];
            int height = imageDimensions[1];
            if (width > boundWidth) {
                float ratio = (float) width / (float) height;
                height = Math.round(boundWidth / ratio);
                width = boundWidth;
            }
            return decodeScaledFile(file, width, height);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Decodes at full size in ARGB_8888; BitmapFactory returns null when the file cannot be
     * decoded.
     */
    public static Bitmap decodeFilePath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Null input and any decoding exception both yield null, so callers only need a null check.
     */
    public static Bitmap decodeByteArray(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Because inJustDecodeBounds is set, only outWidth and outHeight are filled and no pixels are
     * allocated. The result can feed calculateInSampleSize before decodeUri is called.
     */
    public static BitmapFactory.Options getUriBounds(ContentResolver resolver, Uri uri) throws IOException {
        ParcelFileDescriptor parcelFD = null;
        BitmapFactory.Options options;
        try {
            parcelFD = resolver.openFileDescriptor(uri, "r");
            if (parcelFD == null) {
                throw new IOException("Null ParcelFileDescriptor from uri:" + uri);
            }
            FileDescriptor imageSource = parcelFD.getFileDescriptor();
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 1;
            BitmapFactory.decodeFileDescriptor(imageSource, null, options);
        } finally {
            closeQuietly(parcelFD);
        }
        return options;
    }

    /**
     * A 300x200 bitmap gives centeredX 50 and a 200x200 crop from x 50 to 250. A square bitmap is
     * used as is.
     */
    public static RoundedBitmapDrawable toCircularDrawable(Resources resources, Bitmap bitmap) {
        if (bitmap.getWidth() != bitmap.getHeight()) {
            int centeredX = 0;
            int centeredY = 0;
            if (bitmap.getWidth() > bitmap.getHeight()) {
                centeredX = (bitmap.getWidth() - bitmap.getHeight()) / 2;
            } else if (bitmap.getHeight() > bitmap.getWidth()) {
                centeredY = (bitmap.getHeight() - bitmap.getWidth()) / 2;
            }
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createBitmap(bitmap, centeredX, centeredY, side, side);
        }
        RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
        roundedDrawable.setCircular(true);
        return roundedDrawable;
    }

    /**
     * Creates the file if it is absent and overwrites any earlier contents. An IOException is
     * swallowed, and the method returns normally.
     */
    public static void saveBitmap(Bitmap bitmap, File file) {
        BufferedOutputStream bufferedOutputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            fileOutputStream = new FileOutputStream(file);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream);
        } catch (IOException e) {
            // ignored
        } finally {
            // The buffered stream is closed first so that its buffered bytes are flushed into the
            // file stream. The second close covers the case where the buffered stream was never
            // created.
            closeQuietly(bufferedOutputStream);
            closeQuietly(fileOutputStream);
        }
    }

    /**
     * A null means the open step never succeeded. A failed close is ignored so that cleanup in a
     * finally block cannot replace the method's result or exception.
     */
    private static void closeQuietly(ParcelFileDescriptor parcelFD) {
        if (parcelFD != null) {
            try {
                parcelFD.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void closeQuietly(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Public, unlike the other two overloads, with the same null and failure handling.
     */
    public static void closeQuietly(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Encodes at JPEG quality 100 and holds the whole result in memory.
     */
    public static byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Requests 160 on the long side and 120 on the short side. For example, a 4000x3000 file gets
     * sample size 32 and decodes to about 125x93. Any exception, including one from a bitmap that
     * failed to decode, gives null.
     */
    public static byte[] thumbnailBytes(File source) {
        try {
            return BitmapUtils.toJpegBytes(decodeScaledFile(source, 160, 120));
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A missing file throws before the stream exists, so closeQuietly receives null.
     */
    private static BitmapFactory.Options getFileBounds(File file) throws FileNotFoundException {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 1;
            BitmapFactory.decodeStream(in, null, options);
            return options;
        } finally {
            closeQuietly(in);
        }
    }
}
