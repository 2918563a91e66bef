/*
 * Stores the device's reel profiles in the file reel_profiles in the app's files directory, with
 * Gson type data for the list and a cap on active profiles. Its provider builds a profile for this
 * device from the installation id and the saved name preference, or gives null when there is no
 * installation id.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

import mobi.evtalor.R;
import mobi.evtalor.profile.model.Profile;
import mobi.evtalor.profile.model.ReelProfile;

public final class ReelProfileStore extends ProfileStore<ReelProfile> {
    private final int maxProfiles;

    public ReelProfileStore(final Context context) {
        super(context, new File(context.getFilesDir(), "reel_profiles"));
        this.maxProfiles = context.getResources().getInteger(R.integer.max_number_reel_profiles);
        this.currentSource = new Provider() {
            @Override
            public final Object get() {
                String deviceId = InstallationId.getInstallationId(context);
                if (deviceId != null) {
                    ReelProfile profile = new ReelProfile();
                    profile.setDeviceId(deviceId);
                    profile.setName(ReelProfile.chooseName(PreferenceManager.getDefaultSharedPreferences(context).getString("name", "")));
                    return profile;
                }
                return null;
            }
        };
    }

    @Override
    protected final ReelProfile createDefaultProfile() {
        return new ReelProfile();
    }

    @Override
    protected final Type getType() {
        // The anonymous TypeToken subclass keeps the generic List<ReelProfile> type, which plain
        // List.class would lose.
        return new TypeToken<List<ReelProfile>>() {}.getType();
    }

    /**
     * Removed profiles do not count: with a limit of 3 and four profiles, two of them removed, 2 <
     * 3 allows another.
     */
    public final boolean canAddProfile() {
        int notRemovedProfiles = 0;
        for (Profile profile : this.profiles) {
            if (!profile.isRemoved()) {
                notRemovedProfiles++;
            }
        }
        return notRemovedProfiles < this.maxProfiles;
    }
}
