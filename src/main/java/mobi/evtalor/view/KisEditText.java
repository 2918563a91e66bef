/*
 * An EditText that accepts images committed by the keyboard. When an input connection is created,
 * the accepted MIME types are put in EditorInfo and the base connection is wrapped. A commit then
 * gets its read permission requested where granted (API 25+), is checked against the current type
 * list, and is passed to an optional callback.
 */
package mobi.evtalor.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v13.view.inputmethod.EditorInfoCompat;
import android.support.v13.view.inputmethod.InputConnectionCompat;
import android.support.v13.view.inputmethod.InputContentInfoCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public class KisEditText extends AppCompatEditText {

    public interface InputCallback {
        void onKeyboardInput(InputContentInfoCompat contentInfo);
    }

    private String[] imageMimeTypes = {
            "image/png",
            "image/gif",
            "image/jpeg",
            "image/webp"
    };

    /**
     * A null listener still lets matching content be accepted, just unused.
     */
    private InputCallback inputCallbackListener;

    public KisEditText(Context context) {
        super(context);
    }

    public KisEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KisEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String[] getImageMimeTypes() {
        return imageMimeTypes;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        final InputConnection ic = super.onCreateInputConnection(editorInfo);
        // With no base connection there is nothing to wrap.
        if (ic == null) return null;

        // The list is taken at connection time; later setImageMimeTypes calls reach the keyboard
        // only on new connections.
        EditorInfoCompat.setContentMimeTypes(editorInfo, imageMimeTypes);

        final InputConnection inputConnection = InputConnectionCompat.createWrapper(
                ic,
                editorInfo,
                new InputConnectionCompat.OnCommitContentListener() {
                    @Override
                    public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                            // A read permission on the content must be requested.
                            if ((flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
                                try {
                                    inputContentInfo.requestPermission();
                                } catch (Exception e) {
                                    // If the permission cannot be obtained, the commit is refused
                                    // with false.
                                    return false;
                                }
                            }
                        }

                        boolean supported = false;
                        // Matching any one type is enough. An empty list refuses all content.
                        for (final String mimeType : imageMimeTypes) {
                            if (inputContentInfo.getDescription().hasMimeType(mimeType)) {
                                supported = true;
                                break;
                            }
                        }
                        if (!supported) {
                            return false;
                        }

                        if (inputCallbackListener != null) {
                            inputCallbackListener.onKeyboardInput(inputContentInfo);
                        }

                        // True reports the content as consumed to the keyboard.
                        return true;
                    }
                });
        return inputConnection;
    }

    public void setImageMimeTypes(String[] imageMimeTypes) {
        this.imageMimeTypes = imageMimeTypes;
    }

    public void setKeyBoardInputCallbackListener(InputCallback listener) {
        this.inputCallbackListener = listener;
    }

}
