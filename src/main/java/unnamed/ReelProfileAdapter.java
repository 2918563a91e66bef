/*
 * A profile adapter fixed to reel profiles and bound to a reel profile store.
 */
package unnamed;

import android.content.Context;

import mobi.evtalor.profile.model.ReelProfile;

public final class ReelProfileAdapter extends ProfileAdapter<ReelProfile> {
    public ReelProfileAdapter(Context context, ReelProfileStore store) {
        super(context, store);
    }
}
