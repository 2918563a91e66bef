/*
 * Draws a spinner of dotCount radial lines around the centre of the bounds, each line fainter than
 * the one before, and moves the bright line on by one each time it is drawn. start() posts run()
 * on the host view after dotDuration milliseconds, and run() invalidates that view, which leads to
 * the next draw. The Builder adjusts the fields of a freshly made drawable.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Spinner drawn as a ring of fading lines.
 */
public final class SpinnerDrawable extends Drawable implements Runnable {

    public static final class Builder {

        public SpinnerDrawable drawable;

        //region Constructors

        public Builder(final View spinnerView) {
            drawable = new SpinnerDrawable(spinnerView);
        }

        //endregion

        //region Methods

        public Builder setDotGray() {
            drawable.dotPaint.setColor(0xFF888888);
            return this;
        }

        public Builder clearBackground() {
            // Colour 0 has alpha 0, so getOpacity then reports TRANSPARENT.
            drawable.backgroundPaint.setColor(0);
            return this;
        }

        public Builder setSpeed() {
            // With the default 11 lines this gives 900 / 11 = 81 ms per step, using integer
            // division.
            drawable.dotDuration = 900 / drawable.dotCount;
            return this;
        }

        public Builder setDotRadius() {
            drawable.dotRadiusRatio = 0.8f;
            return this;
        }

        public Builder setSpacing() {
            drawable.minSizeRatio = 0.8f;
            return this;
        }

        //endregion
    }

    private Paint backgroundPaint;
    private Paint dotPaint;
    private int dotCount;
    private int dotDuration;
    private float minDotRadius;
    private float dotRadiusRatio;
    private float minSizeRatio;
    private View view;
    private int frame;

    //region Public

    public void start() {
        // Removing first keeps repeated start() calls from stacking several pending posts.
        view.removeCallbacks(this);
        view.postDelayed(this, dotDuration);
    }

    @Override
    public void draw(final Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawRect(bounds, backgroundPaint);
        float centerX = bounds.centerX();
        float centerY = bounds.centerY();
        float radius = Math.min(centerX, centerY);
        // Example: 100×100 bounds at the origin and density 2 give radius 50 and min(16.7, max(12,
        // 8.3)) = 12. The lines then run from 6 to 12 px out with a stroke of 1.5.
        float dotRadius = Math.min(dotRadiusRatio * radius, Math.max(minDotRadius, radius * minSizeRatio));
        float dotInnerRadius = dotRadius / 2;
        dotPaint.setStrokeWidth(Math.max(1, dotRadius / 8));

        for (int i = 0; i < dotCount; i++) {
            double phaseAngle = Math.PI * 2 * i;
            double angle = phaseAngle / dotCount;
            float dotX = (float) (-Math.cos(angle) * dotRadius);
            float dotY = (float) (Math.sin(angle) * dotRadius);
            float dotStartX = (float) (-Math.cos(angle) * dotInnerRadius);
            float dotStartY = (float) (Math.sin(angle) * dotInnerRadius);
            float fade = 255 * ((dotCount * 2 + frame - i) % dotCount) / dotCount;
            int alpha = (int) (255 - fade);
            dotPaint.setAlpha(alpha);
            canvas.drawLine(centerX + dotY, centerY + dotX, centerX + dotStartY, centerY + dotStartX, dotPaint);
        }
        // The frame wraps within 0 to dotCount-1, so the bright line steps one position per draw.
        frame = ++frame % dotCount;
    }

    //endregion

    @Override
    public void setAlpha(final int alpha) {
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        int alpha = backgroundPaint.getAlpha();
        if (alpha == 0) {
            return PixelFormat.TRANSPARENT;
        }
        if (alpha == 0xFF) {
            return PixelFormat.OPAQUE;
        }
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void run() {
        view.invalidate();
    }

    //region Constructors

    public SpinnerDrawable(final View spinnerView) {
        backgroundPaint = new Paint();
        dotPaint = new Paint();
        dotCount = 11;
        dotDuration = 41;
        minDotRadius = -1;
        dotRadiusRatio = 1 / 3f;
        minSizeRatio = 1 / 6f;

        view = spinnerView;
        dotPaint.setColor(0xFF000000);
        dotPaint.setAntiAlias(true);
        dotPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setColor(0xFFFFFFFF);
        minDotRadius = 6 * view.getResources().getDisplayMetrics().density;
    }

    //endregion
}
