/*
 * Hosts a results child and a button-bar child in two containers of its layout. Online, offline
 * and refresh calls are forwarded to both children, results first.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import mobi.evtalor.R;

public final class SearchFragment extends ConnectorFragment {

    public SearchBlockFragment searchResultsFragment;
    public SearchButtonBarBlock searchHistoryFragment;

    @Override
    public void setOnline() {
        // super is not called, so state changes reach only the two children.
        searchResultsFragment.setOnline();
        searchHistoryFragment.setOnline();
    }

    @Override
    public void setOffline()
    {
        searchResultsFragment.setOffline();
        searchHistoryFragment.setOffline();
    }

    @Override
    public void refreshOnline()
    {
        searchResultsFragment.refreshOnline();
        searchHistoryFragment.refreshOnline();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Children are created here, so setOffline, setOnline and refreshOnline must not run
        // before onCreate.
        searchResultsFragment = new SearchBlockFragment();
        searchHistoryFragment = new SearchButtonBarBlock();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.fragment_search, container,false);
        // Each child is placed with replace in its own transaction, so every onCreateView puts the
        // same two instances back in their containers instead of adding copies.
        getChildFragmentManager().beginTransaction().replace(R.id.main_search_fragment_container, searchResultsFragment).commit();
        getChildFragmentManager().beginTransaction().replace(R.id.extra_search_fragment_container, searchHistoryFragment).commit();
        return layout;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
    }
}
