/* Stand-in for the Android support library, which no registry here serves: only the members this app calls. */
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** Keeps each page's fragment in the manager, detaching the ones the pager lets go. */
public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private android.app.FragmentTransaction transaction;
    private Fragment primaryItem;

    public FragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.manager.beginTransaction();
        }
        // The tag uses the position itself; the library uses getItemId(position), so overriding
        // getItemId changes nothing here.
        final String tag = "android:switcher:" + container.getId() + ":" + position;
        final android.app.Fragment existing = fragmentManager.manager.findFragmentByTag(tag);
        final Fragment fragment;
        if (existing instanceof Fragment.Host) {
            transaction.attach(existing);
            fragment = ((Fragment.Host) existing).target();
        } else {
            fragment = getItem(position);
            transaction.add(container.getId(), Fragment.Host.of(fragment), tag);
        }
        if (fragment != primaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.manager.beginTransaction();
        }
        transaction.detach(((Fragment) object).host());
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        final Fragment fragment = (Fragment) object;
        if (fragment != primaryItem) {
            if (primaryItem != null) {
                primaryItem.setMenuVisibility(false);
                primaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            primaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
