/*
 * Pairs a smiley's drawable resource id with its text code.
 */
package unnamed;

public final class SmileyEntry {
    int resId;
    String code;

    public SmileyEntry(int resId, String code) {
        this.resId = resId;
        this.code = code;
    }
}
