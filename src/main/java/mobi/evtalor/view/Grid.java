/*
 * A GridLayout whose children come from a ViewCreatingAdapter. Every data-set change removes all
 * children and builds one fresh view per item, wiring click and long-click to position-based
 * listeners. The observer is registered by setAdapter or on attach, and unregistered on detach. An
 * empty adapter yields a single view from adapter.newView instead.
 */
package mobi.evtalor.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import unnamed.ViewCreatingAdapter;

public class Grid extends GridLayout {

    private ViewCreatingAdapter adapter;

    /**
     * A non-null value means it is currently registered with adapter.
     */
    private AdapterDataObserver observer;

    Grid.OnItemClickListener itemClickListener;
    Grid.OnItemLongClickListener itemLongClickListener;

    public Grid(Context context) {
        super(context);
    }

    public Grid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Grid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Re-registers after a detach. The null check stops a second registration when setAdapter
        // already registered one.
        if (adapter != null && observer == null) {
            observer = new AdapterDataObserver();
            adapter.registerDataSetObserver(observer);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (adapter!= null && observer != null) {
            adapter.unregisterDataSetObserver(observer);
            observer = null;
        }
    }

    public void setAdapter(ViewCreatingAdapter adapter) {
        // Unregisters from the old adapter first so its later changes no longer rebuild this grid.
        if (this.adapter != null && observer != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }

        this.adapter = adapter;
        observer = new AdapterDataObserver();
        // The adapter passed in must be non-null.
        this.adapter.registerDataSetObserver(observer);

        // Fires onChanged at once, so the grid is filled before the next data change.
        this.adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnLongItemClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    final class AdapterDataObserver extends DataSetObserver {
        @Override public final void onChanged() {
            Grid.this.removeAllViews();
            for (int i = 0; i < adapter.getCount(); i++) {
                // A final copy per iteration makes each listener report its own index.
                final int position = i;
                // A null convertView means no view is reused; every rebuild creates every child
                // anew.
                View child = adapter.getView(position, null, Grid.this);
                child.setOnClickListener(new OnClickListener() {
                    @Override public final void onClick(View view) {
                        if (Grid.this.itemClickListener != null) {
                            Grid.this.itemClickListener.onItemClick(position);
                        }
                    }
                });

                child.setOnLongClickListener(new OnLongClickListener() {
                    @Override public final boolean onLongClick(View v) {
                        if (Grid.this.itemLongClickListener != null) {
                            Grid.this.itemLongClickListener.onItemLongClick(position);
                        }
                        // The long press is always consumed, even with no listener set, and the
                        // listener's own return value is ignored.
                        return true;
                    }
                });
                Grid.this.addView(child);
            }

            // Only an adapter with no items reaches this, adding one placeholder view.
            if (Grid.this.getChildCount() == 0) {
                Grid.this.addView(adapter.newView(Grid.this));
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position);
    }
}
