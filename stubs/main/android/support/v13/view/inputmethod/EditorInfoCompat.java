/* Stand-in for the Android support library (support-v13 input helpers), which no registry here serves: only the members this app calls. */
package android.support.v13.view.inputmethod;

import android.view.inputmethod.EditorInfo;

public final class EditorInfoCompat {
    public static void setContentMimeTypes(EditorInfo editorInfo, String[] contentMimeTypes) {
        // This writes the API 25 field directly, while the library falls back to extras on older
        // releases.
        editorInfo.contentMimeTypes = contentMimeTypes;
    }
}
