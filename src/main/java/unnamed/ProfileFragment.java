/*
 * Hosts three child fragments for profile info, avatar and options in separate containers of one
 * layout, and forwards connection changes to all three. The children are created in onCreate and
 * attached in onCreateView, so setOnline, setOffline, refreshOnline and refreshChildren need
 * onCreate to have run first. Activity results with request codes 4 or 5 are handed to the avatar
 * child, and all other results are dropped.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import mobi.evtalor.R;

public final class ProfileFragment extends ConnectorFragment {

    public ProfileBlockFragment profileInfoFragment;
    private ProfileAvatarFragment profileAvatarFragment;
    private PurposeBlockFragment profileOptionsFragment;

    @Override
    public void setOnline()
    {
        profileInfoFragment.setOnline();
        profileAvatarFragment.setOnline();
        profileOptionsFragment.setOnline();
    }

    @Override
    public void setOffline()
    {
        profileInfoFragment.setOffline();
        profileAvatarFragment.setOffline();
        profileOptionsFragment.setOffline();
    }

    @Override
    public void refreshOnline()
    {
        profileInfoFragment.refreshOnline();
        profileAvatarFragment.refreshOnline();
        profileOptionsFragment.refreshOnline();
    }

    public void refreshChildren()
    {
        // Each child reloads through its own refresh method. Unlike the three calls above, this
        // one is not an override.
        profileInfoFragment.refreshFromProfile();
        profileAvatarFragment.refreshProfile();
        profileOptionsFragment.refreshAll();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // results of the avatar picker go to the avatar fragment
        if(requestCode == 4 || requestCode == 5 )
        {
            // Only the first ProfileAvatarFragment among the child fragments gets the result.
            // instanceof is false for null entries in the list. If no such child exists, the
            // result is dropped without calling super.
            for (Fragment fragment: getChildFragmentManager().getFragments())
            {
                if(fragment instanceof ProfileAvatarFragment)
                {
                    fragment.onActivityResult(requestCode, resultCode, data);
                    return;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        profileInfoFragment = new ProfileBlockFragment();
        profileAvatarFragment = new ProfileAvatarFragment();
        profileOptionsFragment = new PurposeBlockFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.fragment_profile, container,false);
        // Each child goes in its own transaction. replace swaps out whatever the container already
        // holds, so a recreated view does not end up with two copies.
        getChildFragmentManager().beginTransaction().replace(R.id.main_profile_fragment_container, profileInfoFragment).commit();
        getChildFragmentManager().beginTransaction().replace(R.id.extra_profile_ava_fragment_container, profileAvatarFragment).commit();
        getChildFragmentManager().beginTransaction().replace(R.id.extra_profile_opt_fragment_container, profileOptionsFragment).commit();
        return layout;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
    }
}
