/*
 * Scroll listener that asks for more list data near the end of the list and still passes each
 * scroll on to the visibility tracking of its parent class.
 */
package unnamed;

import android.widget.AbsListView;

public abstract class PagingScrollListener extends VisibilityScrollListener {

    private int visibleThreshold = 0;
    private int pageCount = 0;
    private int previousTotal = 0;
    private boolean loading = true;

    protected PagingScrollListener(final int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    public abstract void onLoadMore(int page);

    @Override
    public void onScroll(final AbsListView view,
                         final int firstVisibleItem,
                         final int visibleItemCount,
                         final int totalItemCount) {
        // A shrinking list resets the baseline. An emptied list re-arms the wait, so the next
        // growth counts as a page arriving.
        if (totalItemCount < previousTotal) {
            previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                loading = true;
            }
        }
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
            pageCount++;
        }

        // Example: with threshold 5, total 20 and 10 visible from item 6, 20-10=10 ≤ 11, so
        // onLoadMore receives 20, the current item total. No further request is made until the
        // total grows.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            onLoadMore(totalItemCount);
            loading = true;
        }

        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
