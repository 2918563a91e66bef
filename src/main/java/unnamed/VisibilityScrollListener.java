/*
 * Turns list scroll callbacks into per-item visibility events by comparing the new visible range
 * with the range stored from the previous call.
 */
package unnamed;

import android.widget.AbsListView;

public abstract class VisibilityScrollListener implements AbsListView.OnScrollListener {

    private int firstVisible = 0;
    private int lastVisible = 0;

    public abstract void onItemVisible(int index);

    public abstract void onItemHidden(int index);

    //region Methods

    @Override
    public void onScroll(final AbsListView absListView,
                         final int firstVisibleItem,
                         final int visibleItemCount,
                         final int totalItemCount) {
        if (firstVisibleItem > firstVisible) {
            for (int i = firstVisible; i < firstVisibleItem; i++) {
                onItemHidden(i);
            }
        }
        if (firstVisibleItem < firstVisible) {
            for (int i = firstVisibleItem; i < firstVisible; i++) {
                onItemVisible(i);
            }
        }

        // Example: with a previous range of 3–7 and a new first item 5 with 5 visible, the last
        // item is 9. Items 3 and 4 are reported hidden, then 8 and 9 are reported visible.
        int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
        if (lastVisibleItem < lastVisible) {
            for (int i = lastVisibleItem; ++i <= lastVisible;) {
                onItemHidden(i);
            }
        }
        if (lastVisibleItem > lastVisible) {
            for (int i = lastVisible; ++i <= lastVisibleItem;) {
                onItemVisible(i);
            }
        }

        // Stored for the next call; both values start at zero.
        firstVisible = firstVisibleItem;
        lastVisible = lastVisibleItem;
    }

    /**
     * The scroll state is ignored, because only position changes matter here.
     */
    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
    }

    //endregion

}
