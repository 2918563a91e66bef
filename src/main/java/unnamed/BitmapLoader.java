package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads chat images in the background into a cache; an image that cannot be decoded is cached as
 * the placeholder.
 */
public final class BitmapLoader implements BitmapLoadTask.BitmapListener {
    private final BitmapCache cache = new BitmapCache();
    private final Set<String> loading = new HashSet<>();
    public final Bitmap placeholder = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    /**
     * Told after each load, so the list showing the images can redraw.
     */
    public BitmapLoadTask.BitmapListener listener;

    /**
     * Returns the cached bitmap, or null while it is being loaded.
     */
    public Bitmap load(String key, File file) {
        final Bitmap bitmap = cache.get(key);
        if (bitmap == null && loading.add(key)) {
            final BitmapLoadTask task = new BitmapLoadTask(key, file, 320);
            task.listener = this;
            task.execute();
        }
        return bitmap;
    }

    @Override
    public void onBitmapLoaded(String key, Bitmap bitmap) {
        loading.remove(key);
        cache.put(key, bitmap != null ? bitmap : placeholder);
        if (listener != null) {
            listener.onBitmapLoaded(key, bitmap);
        }
    }

    public void clear() {
        cache.clear();
    }
}
