package unnamed;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter of the main screen that remembers its page and knows the pages that are live now.
 */
public abstract class PagerAdapterBase extends FragmentPagerAdapter {
    protected final Context context;
    private final List<ConnectorFragment> pages = new ArrayList<>();

    public PagerAdapterBase(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    public abstract void savePage(int position);

    public abstract int loadSavedPage();

    /**
     * The pages instantiated and not destroyed, so each has its views; never null.
     */
    public List<ConnectorFragment> getPages() {
        // A copy is returned, so callers can iterate while pages are instantiated or destroyed.
        return new ArrayList<>(pages);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Object page = super.instantiateItem(container, position);
        // FragmentPagerAdapter can return a fragment it already holds, so the check keeps one
        // entry per page. A page that is not a ConnectorFragment makes the cast throw.
        if (!pages.contains(page)) {
            pages.add((ConnectorFragment) page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Removal is by the same object that instantiateItem returned, so destroyed pages never
        // stay listed.
        pages.remove(object);
    }
}
