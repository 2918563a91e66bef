/*
 * Keeps users' round avatars in memory and fetches missing ones from the server. One cache holds
 * full-size drawables by user id and a second holds resized copies keyed by id and size.
 * requestAvatar returns the cached drawable; on a miss it marks the id pending so only one request
 * per id is in flight, registers a response listener with the loader's endpoint handler and sends
 * the request. The response is decoded, stored through putAvatar, which also clears the pending
 * mark, and each registered AvatarListener is then told the id so it can ask again. Cache and
 * pending state are guarded by this instance's lock; listeners live in a concurrent map.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.res.Resources;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.util.LruCache;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import mobi.evtalor.connector.pack.impl.resp.GetAvatarResp;

/**
 * Memory cache of user avatars; missing avatars are requested through the loader.
 */
public final class AvatarCache {
    /**
     * Full-size circular avatars by user id, bounded by total kilobytes as measured by sizeOf.
     */
    private LruCache<Long, RoundedBitmapDrawable> avatarCache;
    /**
     * Resized copies keyed as "userId:width:height", with the same kilobyte budget as the
     * full-size cache.
     */
    private LruCache<String, RoundedBitmapDrawable> scaledCache;
    /**
     * Ids with a request in flight. If a response carries no data the id stays here, and it is not
     * requested again until clear.
     */
    private final Set<Long> pendingIds;

    /**
     * May be null, in which case requestAvatar only reads the cache.
     */
    public ProfileLoader loader;
    Context context;

    public AvatarCache(Context context) {
        this.context = context;
        // Each cache gets an eighth of the maximum heap in kilobytes, e.g. a 256 MB heap gives
        // 262144 KB and 32768 KB per cache, so the two together may use a quarter.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;

        avatarCache = new LruCache<Long, RoundedBitmapDrawable>(cacheSize) {
            @Override
            protected int sizeOf(Long id, RoundedBitmapDrawable drawable) {
                // Measured in kilobytes to match the budget's unit, e.g. a 200x200 bitmap at 4
                // bytes per pixel is 160000 bytes, counted as 156.
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
        scaledCache = new LruCache<String, RoundedBitmapDrawable>(cacheSize) {
            @Override
            protected int sizeOf(String key, RoundedBitmapDrawable drawable) {
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
        pendingIds = new HashSet<Long>();
        listeners = new ConcurrentHashMap<String, AvatarListener>();
    }

    /**
     * Builds a new drawable over the same bitmap with only the bounds and the circular flag set,
     * so no pixels are copied or rescaled.
     */
    private RoundedBitmapDrawable resize(RoundedBitmapDrawable drawable, int width, int height) {
        Resources res = context.getResources();
        RoundedBitmapDrawable scaled = RoundedBitmapDrawableFactory.create(res, drawable.getBitmap());
        scaled.setCircular(drawable.isCircular());
        scaled.setBounds(0, 0, width, height);
        return scaled;
    }

    /**
     * Returns true only the first time an id is added, which is what limits requestAvatar to one
     * request per id.
     */
    private synchronized boolean markPending(long userId) {
        return pendingIds.add(userId);
    }

    public final synchronized RoundedBitmapDrawable getAvatar(long userId) {
        return avatarCache.get(userId);
    }

    public final synchronized RoundedBitmapDrawable getScaledAvatar(long userId, int width, int height) {
        // A zero width or height means no scaling, so the full-size drawable is returned.
        if (width == 0 || height == 0) {
            return avatarCache.get(userId);
        }

        String cacheKey = userId + ":" + width + ":" + height;
        RoundedBitmapDrawable avatar = scaledCache.get(cacheKey);

        // Cached drawables are shared, so a caller may have changed their bounds; a mismatch is
        // replaced with a fresh copy of the asked size.
        if (avatar != null) {
            int curW = avatar.getBounds().width();
            int curH = avatar.getBounds().height();

            if (curW == width && curH == height) {
                return avatar;
            }

            RoundedBitmapDrawable scaled = resize(avatar, width, height);
            scaledCache.put(cacheKey, scaled);
            return scaled;
        }

        avatar = avatarCache.get(userId);
        // Returns null when the full-size avatar is not loaded yet; this method never starts a
        // download.
        if (avatar == null) return null;

        RoundedBitmapDrawable scaled = resize(avatar, width, height);
        scaledCache.put(cacheKey, scaled);
        return scaled;
    }

    public final synchronized void clear() {
        avatarCache.evictAll();
        scaledCache.evictAll();
        pendingIds.clear();
    }

    public final synchronized void putAvatar(long userId, RoundedBitmapDrawable drawable) {
        // Null drawables are ignored and an existing entry is kept, so the first stored avatar for
        // an id wins.
        if (drawable == null) {
            return;
        }
        if (getAvatar(userId) == null) {
            avatarCache.put(userId, drawable);
            pendingIds.remove(userId);
        }
    }

    /**
     * Keyed by caller-chosen strings; adding under an existing key replaces the old listener.
     */
    final ConcurrentMap<String, AvatarListener> listeners;

    public final void removeListener(String key) {
        listeners.remove(key);
    }

    public final void addListener(String key, AvatarListener listener) {
        listeners.put(key, listener);
    }

    /**
     * Returns the cached drawable or null; after onAvatarLoaded fires, callers call again to get
     * the image.
     */
    public final RoundedBitmapDrawable requestAvatar(long userId) {
        RoundedBitmapDrawable drawable = getAvatar(userId);
        // markPending is tested last, so an id is marked only when a request will actually be
        // sent.
        if (drawable == null && loader != null && loader.isChannelActive() && markPending(userId)) {
            EndpointType endpoint = loader.endpoint;
            // Registered before the request is sent, so the handler already has it when the
            // response comes back.
            endpoint.handler.registerListener(27, new AsyncResponseListener<Void, GetAvatarResp>() {
                @Override
                public void onResponse(PackEvent<Void, GetAvatarResp> event) {
                    FileData fileData = event.resp.fileData;
                    if (fileData != null && fileData.data != null) {
                        // The id is taken from the response rather than from the outer userId.
                        long userId = event.resp.toUserId;
                        Resources r = context.getResources();
                        byte[] bytes = fileData.data;
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        // Bytes that do not decode give a null drawable, which putAvatar ignores;
                        // listeners are still notified.
                        RoundedBitmapDrawable drawable = bitmap != null ? BitmapUtils.toCircularDrawable(r, bitmap) : null;
                        putAvatar(userId, drawable);
                        for (Map.Entry<String, AvatarListener> entry : listeners.entrySet()) {
                            entry.getValue().onAvatarLoaded(userId);
                        }
                    }
                }
            });
            loader.client.sendGetAvatar(userId);
        }
        return drawable;
    }
}
