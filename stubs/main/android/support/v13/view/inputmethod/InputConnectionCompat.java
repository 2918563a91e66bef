/* Stand-in for the Android support library (support-v13 input helpers), which no registry here serves: only the members this app calls. */
package android.support.v13.view.inputmethod;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class InputConnectionCompat {
    public static final int INPUT_CONTENT_GRANT_READ_URI_PERMISSION = InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;

    public interface OnCommitContentListener {
        boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts);
    }

    public static InputConnection createWrapper(InputConnection inputConnection, EditorInfo editorInfo,
                                                final OnCommitContentListener listener) {
        return new InputConnectionWrapper(inputConnection, false) {
            @Override
            public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
                return listener.onCommitContent(new InputContentInfoCompat(inputContentInfo), flags, opts)
                        || super.commitContent(inputContentInfo, flags, opts);
            }
        };
    }
}
