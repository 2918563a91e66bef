/*
 * An EditText that reports taps on its left or right compound drawable to separate click
 * listeners. On each touch-up it hit-tests the touch X against the drawable widths, measured from
 * the view's edges. The event is then always passed to the standard EditText handling, so taps are
 * not consumed.
 */
package mobi.evtalor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CompoundEditText extends AppCompatEditText {

    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;

    public CompoundEditText(Context context) {
        super(context);
    }

    public CompoundEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompoundEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility") @Override
    public boolean onTouchEvent(MotionEvent event) {
        // X is relative to this view, as the drawables' edges are; a side with no drawable is
        // never hit.
        if (isEnabled() && event.getAction() == MotionEvent.ACTION_UP) {

            // compound drawables: index 0 is left, index 2 is right
            if (leftClickListener != null && getCompoundDrawables()[0] != null
                    && event.getX() <= getCompoundDrawables()[0].getBounds().width()) {
                // The left hit area runs from x=0 to the drawable's width, with padding ignored. A
                // 48px drawable fires for x≤48.
                leftClickListener.onClick(this);
            }
            // The right hit area starts at the view width minus the drawable width. A 300px view
            // with a 48px drawable fires for x≥252. On a narrow view both listeners can fire for
            // one tap.
            if(rightClickListener != null && getCompoundDrawables()[2] != null
                    && event.getX() >= (getWidth() - getCompoundDrawables()[2].getBounds().width())) {
                rightClickListener.onClick(this);
            }

        }
        return super.onTouchEvent(event);
    }

    public void setLeftCompoundOnClickListener(OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setRightCompoundOnClickListener(OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }
}
