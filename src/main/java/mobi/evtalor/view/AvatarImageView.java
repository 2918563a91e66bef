/*
 * An image view that draws its drawable when one is set and otherwise draws a placeholder: a
 * filled circle or rounded square in circleColor with text centred on it. Text size, text colour,
 * shape colour and corner radius come from XML attributes, and setText and setBackgroundColor
 * change the placeholder at run time. Drawing of the placeholder is done by the static
 * AvatarDrawer helpers. These share one pair of Paint objects across every avatar and reset
 * colour, size and typeface on each call.
 */
package mobi.evtalor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.widget.AppCompatImageView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import mobi.evtalor.R;

public class AvatarImageView extends AppCompatImageView {
    /**
     * Placeholder drawing values. Without the matching XML attributes, textSize, textColor,
     * circleColor and cornerRadius stay 0, which gives zero-size text and a fully transparent
     * shape.
     */
    private float textSize;
    private int textColor;
    private Typeface typeface;
    private String text;
    private int circleColor;
    private float cornerRadius;

    private AsyncTask task;
    private Context context;

    public AvatarImageView(Context context) {
        super(context);
        // Starting from an empty string rather than null lets setText compare with equals on its
        // first call.
        text = "";
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

        this.context = context;
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = "";
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

        this.context = context;
        readAttributes(context, attrs);
    }

    public AvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        text = "";
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

        this.context = context;
        readAttributes(context, attrs);
    }

    /**
     * Each read passes the field's current value as the default, so an attribute missing from XML
     * leaves that field unchanged.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AvatarImageView);

        // attribute indices within the AvatarImageView styleable
        textSize = attributes.getDimension(3, textSize);
        textColor = attributes.getColor(2, textColor);
        circleColor = attributes.getColor(0, circleColor);
        cornerRadius = attributes.getDimension(1, cornerRadius);

        // Recycling returns the TypedArray to the system pool, so it must come after the last
        // read.
        attributes.recycle();
    }

    /**
     * cancel(true) may interrupt a running task. Clearing the field makes a second call a no-op.
     */
    public final void cancelTask() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        Drawable imageDrawable = getDrawable();
        if (imageDrawable != null) {
            // super.onDraw is not called, so the drawable is stretched over the full view bounds
            // regardless of padding or scale type.
            imageDrawable.setBounds(0, 0, width, height);
            imageDrawable.draw(canvas);
        } else {
            // Moves the origin to the view's centre so both helpers draw around (0,0). For
            // example, a 100x60 view puts the origin at (50,30).
            canvas.translate(((float) width) / 2.0F, ((float) height) / 2.0F);

            // The shape is drawn before the text so the text lies on top of it.
            AvatarDrawer.drawCircle(canvas, circleColor,  width,  height, cornerRadius);
            AvatarDrawer.drawText(canvas, text, textColor,  textSize, typeface);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Overridden so the colour goes to the placeholder shape rather than the view background.
        // An unchanged colour skips the redraw.
        if (this.circleColor == color)
            return;
        this.circleColor = color;
        invalidate();
    }

    public void setText(String text) {
        // Only a changed string triggers a redraw.
        if (this.text.equals(text))
            return;
        this.text = text;
        invalidate();
    }

    public static final class AvatarDrawer {
        /**
         * Static, so every avatar reuses these paints. Each draw call sets all the properties it
         * uses before drawing.
         */
        private static final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private static final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        static void drawCircle(Canvas canvas, int color, int width, int height, float cornerRadius) {
            shapePaint.setColor(color);

            if (cornerRadius == 0) {
                // The radius is half the shorter side, so the shape fits inside the view. A 100x60
                // view gives radius 30, a circle 60 across centred on the origin.
                float radius = Math.min(width, height) / 2f;
                canvas.drawCircle(0, 0, radius, shapePaint);
            } else {
                float radius = Math.min(width, height) / 2f;
                // With a nonzero corner radius, the shape is a square of side 2*radius centred on
                // the origin with rounded corners. For example, radius 30 gives the rect
                // (-30,-30,30,30).
                RectF rectF = new RectF();
                rectF.left = rectF.top = -radius;
                rectF.right = rectF.bottom = radius;

                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, shapePaint);
            }
        }

        static void drawText(Canvas canvas, String text, int color, float textSize, Typeface typeface) {
            // Saving here lets restoreToCount undo the translate below, so the caller's canvas
            // stays centred.
            int saveCount = canvas.save();

            textPaint.setColor(color);
            textPaint.setTextSize(textSize);
            textPaint.setTypeface(typeface);

            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(),bounds);
            // The layout width is the measured text width, so the text stays on one line.
            int width = (int) textPaint.measureText(text);

            StaticLayout staticLayout = new StaticLayout
                    (text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

            canvas.scale(1, 1);
            // Shifting by half the layout size centres the text box on the origin. A layout 40
            // wide and 20 high is translated by (-20,-10).
            canvas.translate(-(staticLayout.getWidth() / 2f), -(staticLayout.getHeight() / 2f));

            staticLayout.draw(canvas);

            canvas.restoreToCount(saveCount);
        }
    }
}
