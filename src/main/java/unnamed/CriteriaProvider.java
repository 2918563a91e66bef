/*
 * Supplies a criteria profile to whoever needs one.
 */
package unnamed;

import mobi.evtalor.profile.model.CriteriaProfile;

public interface CriteriaProvider {
    CriteriaProfile getCriteriaProfile();
}
