/* Stand-in for the Android support library, which no registry here serves: only the members this app calls. */
package android.support.v4.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

/** A bitmap drawable that can be drawn as a circle filling its bounds. */
public class RoundedBitmapDrawable extends BitmapDrawable {
    private final Paint shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean circular;

    RoundedBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
        invalidateSelf();
    }

    public boolean isCircular() {
        return circular;
    }

    @Override
    public void draw(Canvas canvas) {
        final Bitmap bitmap = getBitmap();
        if (!circular || bitmap == null) {
            super.draw(canvas);
            return;
        }
        final RectF bounds = new RectF(getBounds());
        final BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        final Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), bounds, Matrix.ScaleToFit.FILL);
        shader.setLocalMatrix(matrix);
        shaderPaint.setShader(shader);
        // Non-square bounds give a pill here; the support library draws a centred circle instead.
        final float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawRoundRect(bounds, radius, radius, shaderPaint);
    }
}
