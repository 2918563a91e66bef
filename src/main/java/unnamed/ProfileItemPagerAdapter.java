/*
 * Builds one ViewPager page per ProfileItemData in a ProfileItemList, showing avatar, name,
 * network status, last visit, purpose and interest. Online and offline colors are read once in the
 * constructor and chosen per page from isNetStatusActive. updateProfileStatus edits a listed
 * profile in place and calls notifyDataSetChanged. Because getItemPosition returns POSITION_NONE,
 * the pager then rebuilds every page. Page clicks go to the optional itemClickListener with the
 * page's position.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mobi.evtalor.R;
import mobi.evtalor.connector.pack.impl.data.complex.ProfileItemData;
import mobi.evtalor.profile.model.Interest;
import mobi.evtalor.profile.model.Profile;
import mobi.evtalor.profile.model.Purpose;
import mobi.evtalor.view.AvatarImageView;

public final class ProfileItemPagerAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	private AvatarCache avatarLoader;
	public ProfileItemList profiles;
	
	private LastVisitFormatter dateFormatter;

	private int onlineColor;
	private int offlineColor;

	private int onlineBgColor;
	private int offlineBgColor;
	
	public PageChangeListener changeListener;
	public ItemClickListener itemClickListener;
	
	public ProfileItemData getProfileItem(int index) {
		return profiles.getItem(index);
	}
	
	/**
	 * Acts on the first item whose userId matches. If its status already equals the new one, the
	 * loop stops with no refresh. Status 0 clears the network status and stores lastSeen as the
	 * last visit only when lastSeen is above 0. Status 1 just sets the status. Any other value
	 * changes nothing but still triggers a refresh.
	 */
	public void updateProfileStatus(long profileId, int status, long lastSeen) {
		for (ProfileItemData item : profiles) {
			if (item.userId != profileId) {
				continue;
			}
			if (item.netStatusData.status == status) {
				break;
			}
			switch (status) {
				case 0:
					item.clearNetStatus();
					
					if (lastSeen > 0) {
						item.netStatusData.lastVisitDate = lastSeen;
					}
					
					break;
				case 1:
					item.netStatusData.status = status;
					
					break;
			}
			notifyDataSetChanged();
			break;
		}
	}
	
	public interface PageChangeListener {
		void onChanged();
	}
	
	public interface ItemClickListener {
		void onItemClick(int position);
	}
	
	public ProfileItemPagerAdapter(final Context context, ProfileItemList profileItemList, AvatarCache avatarLoader) {
		this.profiles = profileItemList;
		this.avatarLoader = avatarLoader;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		dateFormatter = new LastVisitFormatter(context);

		Resources resources = context.getResources();

		onlineBgColor = resources.getColor(R.color.avatar_online_bg);
		offlineBgColor = resources.getColor(R.color.avatar_offline_bg);
		offlineColor = resources.getColor(R.color.offline_color);
		onlineColor = resources.getColor(R.color.online_color);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		final View view = (View) object;
		// Clears the click listener before removing the page, so the discarded view drops its
		// reference to the listener that calls back into this adapter.
		view.setOnClickListener(null);
		container.removeView(view);
	}
	
	@Override
	public int getCount() {
		return profiles.items.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Marks every page as stale, so notifyDataSetChanged rebuilds all pages from the current
		// list.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final View view = inflater.inflate(R.layout.user_page, container, false);
		ProfileItemData item = profiles.getItem(position);
		
		AvatarImageView avatarImageView = view.findViewById(R.id.avatar_image_view);
		TextView nameView = view.findViewById(R.id.name);
		TextView statusView = view.findViewById(R.id.status);
		TextView lastVisitView = view.findViewById(R.id.last_visit);
		TextView purposeView = view.findViewById(R.id.purpose);
		TextView interestView = view.findViewById(R.id.interest);
		
		avatarImageView.setText(Profile.getFirstSymbol(item.nameData.name));
		
		// The avatar background and the status text color both follow the same active check, so a
		// page is consistently online or offline.
		if (item.isNetStatusActive()) {
			avatarImageView.setBackgroundColor(onlineBgColor);
		} else {
			avatarImageView.setBackgroundColor(offlineBgColor);
		}
		
		// Whatever requestAvatar returns is set on the image view directly.
		Drawable avatar = avatarLoader.requestAvatar(item.userId);
		
		avatarImageView.setImageDrawable(avatar);
		nameView.setText(item.nameData.name);
		statusView.setText(item.getNetStatusValue());
		
		if (item.isNetStatusActive()) {
			statusView.setTextColor(onlineColor);
		} else {
			statusView.setTextColor(offlineColor);
		}
		
		String lastVisit = item.formatLastSeen(dateFormatter);
		lastVisitView.setText(lastVisit);
		purposeView.setText(Purpose.res(item.purposeData.getPurpose()));
		interestView.setText(Interest.res(item.purposeData.getInterest()));

		// The position is captured when the page is built; pages are rebuilt on each data change,
		// so it stays aligned with the list.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(position);
				}
			}
		});

		container.addView(view);
		return view;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object returned by instantiateItem is the view itself, so matching is a direct
		// equality check.
		return view.equals(object);
	}
}
