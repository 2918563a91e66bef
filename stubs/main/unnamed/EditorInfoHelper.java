/* Stand-in for the Android support library (support-v13 input helpers), which no registry here serves: only the members this app calls. */
package unnamed;

import android.view.inputmethod.EditorInfo;

public final class EditorInfoHelper {
    public static void setContentMimeTypes(EditorInfo editorInfo, String[] contentMimeTypes) {
        editorInfo.contentMimeTypes = contentMimeTypes;
    }
}
