/*
 * Keeps per-file transfer state in two concurrent maps keyed by file id: MediaEntry objects for
 * images and FileCacheEntry objects for audio. Every accessor goes through the get-or-create
 * methods, so reading an unknown id creates an empty entry instead of returning null, and only the
 * remove methods take entries out. Two flags decide which media types count as enabled.
 */
package unnamed;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class CacheStore {
    /**
     * Read only through isTypeEnabled; both stay false until a caller sets them.
     */
    public boolean audioEnabled;
    public boolean imageEnabled;

    private ConcurrentMap<String, MediaEntry> imageEntries = new ConcurrentHashMap<>();
    private ConcurrentMap<String, FileCacheEntry> audioEntries = new ConcurrentHashMap<>();

    public final File getFile(String fileId) {
        return getImageEntry(fileId).file;
    }

    public final void setPackCount(String fileId, int status) {
        getImageEntry(fileId).index = status;
    }

    public final void setFileType(String fileId, MediaType type) {
        getImageEntry(fileId).type = type;
    }

    public final void setFile(String fileId, File file) {
        getImageEntry(fileId).file = file;
    }

    /**
     * Any type other than IMAGE or AUDIO counts as disabled.
     */
    public final boolean isTypeEnabled(MediaType type) {
        switch (type) {
            case IMAGE:
                return this.imageEnabled;
            case AUDIO:
                return this.audioEnabled;
            default:
                return false;
        }
    }

    public final int getPackCount(String fileId) {
        return getImageEntry(fileId).index;
    }

    /**
     * The entry is emptied before removal, so code still holding the same MediaEntry sees its
     * chunks, file and counters cleared rather than stale data.
     */
    public final void removeImageEntry(String fileId) {
        if (this.imageEntries.containsKey(fileId)) {
            getImageEntry(fileId).thumbnails.clear();
            getImageEntry(fileId).file = null;
            getImageEntry(fileId).type = null;
            getImageEntry(fileId).index = 0;
            getImageEntry(fileId).retryCount = 0;
            this.imageEntries.remove(fileId);
        }
    }

    /**
     * Synchronized, so two threads asking for a new id get the same entry.
     */
    public final synchronized MediaEntry getImageEntry(String id) {
        MediaEntry imageEntry = this.imageEntries.get(id);
        if (imageEntry == null) {
            imageEntry = new MediaEntry();
            this.imageEntries.put(id, imageEntry);
        }
        return imageEntry;
    }

    /**
     * Same clearing as removeImageEntry, applied to the audio entry's chunks, path and counters.
     */
    public final void removeAudioEntry(String fileId) {
        if (this.audioEntries.containsKey(fileId)) {
            getAudioEntry(fileId).chunks.clear();
            getAudioEntry(fileId).path = null;
            getAudioEntry(fileId).itemCount = 0;
            getAudioEntry(fileId).errorCount = 0;
            this.audioEntries.remove(fileId);
        }
    }

    public final synchronized FileCacheEntry getAudioEntry(String id) {
        FileCacheEntry audioEntry = this.audioEntries.get(id);
        if (audioEntry == null) {
            audioEntry = new FileCacheEntry();
            this.audioEntries.put(id, audioEntry);
        }
        return audioEntry;
    }
}
