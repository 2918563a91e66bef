/*
 * Maps avatar states to integer ids and back.
 */
package mobi.evtalor.profile.model;

public enum AvatarStatus {
    NO_AVATAR(0),
    UNDER_REVIEW(1),
    UNPUBLISHED(2),
    PUBLISHED(3);

    private int id;

    AvatarStatus(int id) {
        this.id = id;
    }

    public static AvatarStatus of(int id) {
        // Any id other than 1, 2 or 3, including 0 and negatives, yields NO_AVATAR, so of(7)
        // returns NO_AVATAR.
        if (UNDER_REVIEW.id == id) {
            return UNDER_REVIEW;
        } else if (UNPUBLISHED.id == id) {
            return UNPUBLISHED;
        } else if (PUBLISHED.id == id) {
            return PUBLISHED;
        } else {
            return NO_AVATAR;
        }
    }

    public final int getId() {
        return id;
    }
}
