/*
 * An EditText that accepts images committed by the keyboard and also reports taps on its left or
 * right compound drawable. onCreateInputConnection advertises the accepted MIME types in
 * EditorInfo and wraps the base connection. Committed content is then checked: on API 25 and up, a
 * read permission is requested when the keyboard grants one, the content's type is matched against
 * the current list, and the content is handed to the callback. Touch handling hit-tests drawable
 * widths from each edge, as in CompoundEditText.
 */
package mobi.evtalor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v13.view.inputmethod.EditorInfoCompat;
import android.support.v13.view.inputmethod.InputConnectionCompat;
import android.support.v13.view.inputmethod.InputContentInfoCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public class KisCompoundEditText extends AppCompatEditText {

    public interface CompoundInputCallback {
        void onKeyboardInput(InputContentInfoCompat contentInfo);
    }

    /**
     * The accepted types, advertised to the keyboard and checked again on each commit. The getter
     * returns this array itself, so changes to it affect both steps.
     */
    private String[] imageMimeTypes = {
            "image/png",
            "image/gif",
            "image/jpeg",
            "image/webp"
    };

    /**
     * When null, matching content is still accepted (true is returned) but nothing receives it.
     */
    private CompoundInputCallback inputCallbackListener;

    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;

    public KisCompoundEditText(Context context) {
        super(context);
    }

    public KisCompoundEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KisCompoundEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String[] getImageMimeTypes() {
        return imageMimeTypes;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        final InputConnection ic = super.onCreateInputConnection(editorInfo);
        // When the base class offers no connection, nothing is wrapped and the keyboard gets none.
        if (ic == null) return null;

        // The list is read here when each connection is created. setImageMimeTypes therefore
        // changes what the keyboard is told only for later connections, though the commit check
        // below reads the field at commit time.
        EditorInfoCompat.setContentMimeTypes(editorInfo, imageMimeTypes);

        final InputConnection inputConnection = InputConnectionCompat.createWrapper(
                ic,
                editorInfo,
                new InputConnectionCompat.OnCommitContentListener() {
                    @Override
                    public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
                        // A failed permission request rejects the commit before the type check or
                        // callback run.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                            // A read permission on the content must be requested.
                            if ((flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
                                try {
                                    inputContentInfo.requestPermission();
                                } catch (Exception e) {
                                    return false;
                                }
                            }
                        }

                        boolean supported = false;
                        // Content passes if its description has any listed type. For example, an
                        // image/gif commit matches the second entry. An empty array rejects every
                        // commit.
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

                        // Returning true tells the keyboard the content was taken.
                        return true;
                    }
                });
        return inputConnection;
    }

    @SuppressLint("ClickableViewAccessibility") @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Left taps hit at x up to the left drawable's width; right taps hit at x from the view
        // width minus the right drawable's width. The event always continues to the base class.
        if (isEnabled() && event.getAction() == MotionEvent.ACTION_UP) {

            // compound drawables: index 0 is left, index 2 is right
            if (leftClickListener != null && getCompoundDrawables()[0] != null
                    && event.getX() <= getCompoundDrawables()[0].getBounds().width()) {
                leftClickListener.onClick(this);
            }
            if(rightClickListener != null && getCompoundDrawables()[2] != null
                    && event.getX() >= (getWidth() - getCompoundDrawables()[2].getBounds().width())) {
                rightClickListener.onClick(this);
            }

        }
        return super.onTouchEvent(event);
    }

    /**
     * Replaces the array used both for advertising and for the commit check.
     */
    public void setImageMimeTypes(String[] imageMimeTypes) {
        this.imageMimeTypes = imageMimeTypes;
    }

    public void setKeyBoardInputCallbackListener(CompoundInputCallback listener) {
        this.inputCallbackListener = listener;
    }

    public void setLeftCompoundOnClickListener(OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setRightCompoundOnClickListener(OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

}
