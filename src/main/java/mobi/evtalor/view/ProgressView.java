/*
 * A view that draws only a SpinnerDrawable, built once at construction and fitted to the padded
 * area on each draw.
 */
package mobi.evtalor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import unnamed.SpinnerDrawable;

public class ProgressView extends View {

    private SpinnerDrawable progressDrawable;

    public ProgressView(Context context) {
        super(context);
        initDrawable();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawable();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawable();
    }

    private void initDrawable() {
        SpinnerDrawable.Builder builder = new SpinnerDrawable.Builder(this);
        // The builder chain configures the spinner for this view, and its drawable field is the
        // finished result.
        progressDrawable = builder.setSpeed()
                .clearBackground()
                .setDotGray()
                .setDotRadius()
                .setSpacing()
                .drawable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds are recomputed on every draw so they follow size and padding changes. A 100x100
        // view with 10px padding gives (10,10,90,90).
        progressDrawable.setBounds(getPaddingLeft(), getPaddingTop(),
                getWidth()-getPaddingRight(), getHeight()-getPaddingBottom());
        progressDrawable.draw(canvas);
        progressDrawable.start();
    }
}
