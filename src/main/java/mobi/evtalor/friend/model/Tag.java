/*
 * Defines friend tags, each with a numeric id, a string filter value and a sort position. Both
 * of() lookups map a key back to a tag and fall back to COMMON for anything unmatched. Sorting by
 * sort value puts FAVORITE (0) first and REMOVED (3) last.
 */
package mobi.evtalor.friend.model;

public enum Tag {
    FAVORITE(2, "3", 0),
    COMMON(0, "1", 1),
    IGNORED(1, "2", 2),
    REMOVED(-1, "-1", 3);

    private int id;
    private String filterValue;
    private int sortValue;

    Tag(int id, String filterValue, int sortValue) {
        this.id = id;
        this.filterValue = filterValue;
        this.sortValue = sortValue;
    }

    /**
     * An unmatched id falls to COMMON, so of(5) and of(0) both return COMMON.
     */
    public static Tag of(int id) {
        if (IGNORED.getId() == id) {
            return IGNORED;
        } else if (FAVORITE.getId() == id) {
            return FAVORITE;
        } else if (REMOVED.getId() == id) {
            return REMOVED;
        } else {
            return COMMON;
        }
    }

    /**
     * Matching uses equals on the constant's value, so a null or unknown string returns COMMON,
     * and "3" returns FAVORITE.
     */
    public static Tag of(String filterValue) {
        if (IGNORED.getFilterValue().equals(filterValue)) {
            return IGNORED;
        } else if (FAVORITE.getFilterValue().equals(filterValue)) {
            return FAVORITE;
        } else if (REMOVED.getFilterValue().equals(filterValue)) {
            return REMOVED;
        } else {
            return COMMON;
        }
    }

    public final String getFilterValue() {
        return filterValue;
    }

    public final int getId() {
        return id;
    }

    public final int getSortValue() {
        return sortValue;
    }
}
