/*
 * Supplies a reel profile in addition to the criteria profile from CriteriaProvider.
 */
package unnamed;

import mobi.evtalor.profile.model.ReelProfile;

public interface ReelProfileProvider extends CriteriaProvider {
    ReelProfile getReelProfile();
}
