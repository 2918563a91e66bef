/* Stand-in for the Android support library (support-v13 input helpers), which no registry here serves: only the members this app calls. */
package unnamed;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class InputConnectionHelper {

    public interface OnCommitContentListener {
        boolean onCommitContent(CommittedContent inputContentInfo, int flags);
    }

    public static InputConnection createWrapper(InputConnection inputConnection, EditorInfo editorInfo,
                                                final OnCommitContentListener listener) {
        return new InputConnectionWrapper(inputConnection, false) {
            @Override
            public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
                return listener.onCommitContent(new CommittedContent(inputContentInfo), flags)
                        || super.commitContent(inputContentInfo, flags, opts);
            }
        };
    }
}
