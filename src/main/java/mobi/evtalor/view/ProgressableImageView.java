/*
 * An ImageView that shows its image normally, and while loading is true and no drawable is set
 * draws a SpinnerDrawable over the padded area instead.
 */
package mobi.evtalor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.SpinnerDrawable;

public class ProgressableImageView extends ImageView {

    private SpinnerDrawable progressDrawable;

    /**
     * Assigning this field does not trigger a redraw itself; callers need to invalidate the view
     * afterwards.
     */
    public boolean loading;
    public int minWidth;
    public int minHeight;

    public ProgressableImageView(Context context) {
        super(context);
        initDrawable();
    }

    public ProgressableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawable();
    }

    public ProgressableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawable();
    }

    private void initDrawable() {
        SpinnerDrawable.Builder builder = new SpinnerDrawable.Builder(this);
        progressDrawable = builder.setSpeed()
                .clearBackground()
                .setDotGray()
                .setDotRadius()
                .setSpacing()
                .drawable;

        // Captured once at construction and not updated afterwards.
        minWidth = getSuggestedMinimumWidth();
        minHeight = getSuggestedMinimumHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A drawable always takes precedence over the spinner, even while loading is true.
        if (getDrawable() != null) {
            super.onDraw(canvas);
            return;
        }

        if (loading) {
            // With no drawable and not loading, nothing is drawn at all.
            progressDrawable.setBounds(getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            progressDrawable.draw(canvas);
            progressDrawable.start();
        }
    }

}
