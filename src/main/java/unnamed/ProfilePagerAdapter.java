/*
 * Supplies three pages, profile, search and friends, and stores the current page index in the
 * default shared preferences under reel_current_page, so the pager can reopen on it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import mobi.evtalor.R;

public final class ProfilePagerAdapter extends PagerAdapterBase
{
	public ProfilePagerAdapter(Context context, FragmentManager fm)
	{
		super(context, fm);
	}

	@Override
	public void savePage(int pos)
	{
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putInt("reel_current_page", pos);
		// apply writes in the background without blocking the caller.
		edit.apply();
	}

	@Override
	public int loadSavedPage()
	{
		// With nothing saved yet, the first page, 0, is used.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("reel_current_page", 0);
	}

	@Override
	public int getCount()
	{
		return 3;
	}

	@Override
	public Fragment getItem(int position)
	{
		switch(position)
		{
			case 0:
				return new ProfileFragment();
			case 1:
				return new SearchFragment();
			case 2:
				return new FriendsFragment();
		}

		// Any position outside 0 to 2 falls back to a profile page.
		return new ProfileFragment();
	}

	public CharSequence getPageTitle(int position)
	{
		// Any other position keeps the profile title.
		int id = R.string.profile;

		switch(position)
		{
			case 0:
				id = R.string.profile;
				break;
			case 1:
				id = R.string.talkers;
				break;
			case 2:
				id = R.string.chats;
				break;
		}

		return context.getString(id);
	}
}
