/*
 * Keeps an in-memory list of profiles backed by a JSON file, with subclasses supplying the Gson
 * type and a default profile. load appends the file's profiles and, when a current-profile source
 * is set, puts that profile first if no stored profile has its device id. addProfile notifies the
 * single listener and then saves. Each save copies the list and writes it on a single worker
 * thread, so writes land in call order. ProfilePreferences stores which profile id is the default.
 */
package unnamed;

import com.google.gson.Gson;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.evtalor.profile.model.Profile;

public abstract class ProfileStore<T extends Profile> {
    /**
     * A plain ArrayList shared with callers; save copies it before handing it to the worker.
     */
    public List<T> profiles;
    public ChangeListener<List<T>> listener;
    /**
     * Optional; when set, load makes sure its profile is in the list.
     */
    Provider<T> currentSource;
    public Context context;
    File file;
    /**
     * A single thread, so file writes run one after another in the order they were queued.
     */
    private ExecutorService executor;

    ProfileStore(Context context, File file) {
        this.context = context;
        this.file = file;
        this.profiles = new ArrayList<>();
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Returns an empty list when the file text is null, when the JSON parses to null, or when
     * anything throws, and the exception is swallowed.
     */
    private static List readProfiles(File file, Type type) {
        List profiles = new ArrayList();
        try {
            String json = FileUtils.readText(file);
            if (json != null) {
                Gson codec = new Gson();
                List list = codec.fromJson(json, type);
                if (list != null) {
                    profiles.addAll(list);
                }
            }

            return profiles;
        } catch (Exception e) {
        }

        return profiles;
    }

    public final int getCount() {
        return profiles.size();
    }

    public final T getProfile(int index) {
        return profiles.get(index);
    }

    /**
     * Prunes every profile marked removed before appending, so adding a profile also cleans out
     * removed entries.
     */
    public final void addProfile(T profile) {
        for (Iterator<T> iterator = profiles.iterator(); iterator.hasNext(); ) {
            if (iterator.next().isRemoved()) {
                iterator.remove();
            }
        }

        profiles.add(profile);
        // The listener runs first, then save copies the list, so the file receives the list with
        // the new profile.
        notifyChanged();
        save();
    }

    /**
     * Matching relies on Profile's equals; the method returns -1 when the profile is absent.
     */
    public final int indexOf(T profile) {
        for (int i = 0; i < profiles.size(); i++) {
            T p = profiles.get(i);
            if (p.equals(profile)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Appends rather than replaces, so a second call duplicates the file's entries.
     */
    public final void load() {
        profiles.addAll(readProfiles(file, getType()));
        if (currentSource != null) {
            Profile profile = currentSource.get();
            if (profile != null) {
                boolean res = false;
                for (T p : profiles) {
                    // equals is called on each stored profile's device id, so those ids must be
                    // non-null.
                    if (p.getDeviceId().equals(profile.getDeviceId())) {
                        res = true;
                        break;
                    }
                }

                if (!res) {
                    // For example, stored device ids A and B with a source profile of id C give
                    // [C, A, B]; the insert neither notifies nor saves.
                    profiles.add(0, (T) profile);
                }
            }
        }
    }

    protected abstract Type getType();

    public final T getDefaultProfile() {
        // Returns a new profile from the subclass on each call, without adding it to the list.
        return createDefaultProfile();
    }

    protected abstract T createDefaultProfile();

    public final void notifyChanged() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    public final void save() {
        // The list is copied on the caller's thread, so the worker writes it as it was then.
        final List<T> saved = new ArrayList<>(profiles);
        // Each call queues one write, and the last queued write decides the file's contents.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Gson codec = new Gson();
                String data = codec.toJson(saved, getType());
                FileUtils.writeText(file, data);
            }
        });
    }

    /**
     * Stores the default profile id under one key in default shared preferences, where -1 means
     * none.
     */
    public static final class ProfilePreferences {
        public static int getDefaultProfileId(Context context) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            return preferences.getInt("default_profile", -1);
        }

        public static void setDefaultProfileId(Context context, int profileId) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("default_profile", profileId);
            // apply writes to disk asynchronously, while readers in this process see the new value
            // at once.
            editor.apply();
        }

        public static boolean isValidProfileId(int profileId) {
            // Only -1 is invalid; any other value passes, including other negatives.
            return profileId != -1;
        }

        public static void clearDefaultProfileId(Context context) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("default_profile");
            editor.apply();
        }
    }
}
