/* Stand-in for the Android support library (support-v13 input helpers), which no registry here serves: only the members this app calls. */
package android.support.v13.view.inputmethod;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/** Content that a keyboard committed: its uri, its description and the read permission on it. */
public final class InputContentInfoCompat {
    private final InputContentInfo info;

    InputContentInfoCompat(InputContentInfo info) {
        this.info = info;
    }

    public Uri getContentUri() {
        return info.getContentUri();
    }

    public ClipDescription getDescription() {
        return info.getDescription();
    }

    public void requestPermission() {
        info.requestPermission();
    }
}
