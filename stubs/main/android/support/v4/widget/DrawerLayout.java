/* Stand-in for the Android support library, which no registry here serves: only the members this app calls. */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A child laid out with a start, left, end or right gravity is a drawer: hidden while closed,
 * shown over the content while open. A tap outside an open drawer closes it.
 */
public class DrawerLayout extends FrameLayout {

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private final List<DrawerListener> listeners = new ArrayList<>();

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static boolean isDrawer(View child) {
        final int gravity = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity,
                child.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return gravity == Gravity.LEFT || gravity == Gravity.RIGHT;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i))) {
                getChildAt(i).setVisibility(GONE);
            }
        }
    }

    /**
     * Does nothing here; the support library draws the shadow drawable beside an open drawer.
     */
    public void setDrawerShadow(int resId, int gravity) {
    }

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    public boolean isDrawerOpen(View drawer) {
        return drawer.getVisibility() == VISIBLE;
    }

    /**
     * Unlike the support library, this accepts any view and shows it without sliding.
     */
    public void openDrawer(View drawer) {
        if (!isDrawerOpen(drawer)) {
            drawer.setVisibility(VISIBLE);
            drawer.bringToFront();
            for (DrawerListener listener : new ArrayList<>(listeners)) {
                listener.onDrawerOpened(drawer);
            }
        }
    }

    public void closeDrawer(View drawer) {
        if (isDrawerOpen(drawer)) {
            drawer.setVisibility(GONE);
            for (DrawerListener listener : new ArrayList<>(listeners)) {
                listener.onDrawerClosed(drawer);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            final Rect bounds = new Rect();
            for (int i = 0; i < getChildCount(); i++) {
                final View child = getChildAt(i);
                if (isDrawer(child) && isDrawerOpen(child)) {
                    child.getHitRect(bounds);
                    if (!bounds.contains((int) event.getX(), (int) event.getY())) {
                        closeDrawer(child);
                        return true;
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(event);
    }
}
