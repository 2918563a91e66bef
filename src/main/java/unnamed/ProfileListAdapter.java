/*
 * Turns the profile list into rows showing avatar, name, online status, last visit, purpose and
 * interest. getView inflates users_item only when no recycled view is given and caches its
 * subviews in a ViewHolder stored as the view's tag. Avatars come from AvatarCache.requestAvatar,
 * which returns null until the image is downloaded, so a row shows its placeholder first and the
 * picture on a later redraw. refresh clears every profile's network status and redraws, while
 * updateState changes one status without redrawing.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobi.evtalor.R;
import mobi.evtalor.connector.pack.impl.data.complex.ProfileItemData;
import mobi.evtalor.profile.model.Interest;
import mobi.evtalor.profile.model.Profile;
import mobi.evtalor.profile.model.Purpose;
import mobi.evtalor.view.AvatarImageView;

/**
 * BaseAdapter for displaying list of {@link ProfileItemData}
 */
public final class ProfileListAdapter extends BaseAdapter
{
	private final AvatarCache avatars;
	/**
	 * Public and changed in place by callers, who must call notifyDataSetChanged afterwards.
	 */
	public List<ProfileItemData> profiles;
	private LayoutInflater inflater;
	private int onlineBgColor;
	private int offlineBgColor;
	private int offlineColor;
	private int onlineColor;
	private final LastVisitFormatter dateFormatter;

	public ProfileListAdapter(Context context, AvatarCache avatarCache)
	{
		this.avatars = avatarCache;
		this.profiles = new ArrayList<>();
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.onlineBgColor = context.getResources().getColor(R.color.avatar_online_bg);
		this.offlineBgColor = context.getResources().getColor(R.color.avatar_offline_bg);
		this.offlineColor = context.getResources().getColor(R.color.offline_color);
		this.onlineColor = context.getResources().getColor(R.color.online_color);
		this.dateFormatter = new LastVisitFormatter(context);
	}

	public final ProfileItemData getProfile(int position)
	{
		// Positions at or past the end give null; a negative position still reaches profiles.get
		// and throws.
		return getCount() > position ? profiles.get(position) : null;
	}

	public final void refresh()
	{
		for(ProfileItemData p : profiles)
		{
			p.clearNetStatus();
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Updates only the first profile with this id and returns whether one was found; the caller
	 * must trigger a redraw.
	 */
	public final boolean updateState(long userId, int value)
	{
		for(ProfileItemData p : profiles)
		{
			if(p.userId == userId)
			{
				p.netStatusData.status = value;
				return true;
			}
		}
		return false;
	}

	@Override
	public int getCount()
	{
		return profiles.size();
	}

	@Override
	public Object getItem(int position)
	{
		return getProfile(position);
	}

	@Override
	public long getItemId(int position)
	{
		ProfileItemData profile = getProfile(position);
		// A missing position gets id 0.
		return profile != null ? profile.userId : 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup)
	{
		ViewHolder holder;

		if(view == null)
		{
			view = inflater.inflate(R.layout.users_item, viewGroup, false);
			holder = new ViewHolder();
			holder.avatarView = view.findViewById(R.id.avatar_image_view);
			holder.nameView = view.findViewById(R.id.name);
			holder.statusView = view.findViewById(R.id.status);
			holder.lastVisitView = view.findViewById(R.id.last_visit);
			holder.purposeView = view.findViewById(R.id.purpose);
			holder.interestView = view.findViewById(R.id.interest);
			view.setTag(holder);
		} else
		{
			// A recycled row already carries its holder, so no findViewById lookups are repeated.
			holder = (ViewHolder) view.getTag();
		}

		ProfileItemData item = getProfile(position);
		holder.avatarView.setText(Profile.getFirstSymbol(item.nameData.name));
		holder.avatarView.setBackgroundColor(item.isNetStatusActive() ? onlineBgColor : offlineBgColor);
		// A null result clears any image left on a recycled row from another user.
		holder.avatarView.setImageDrawable(avatars.requestAvatar(item.userId));
		holder.nameView.setText(item.nameData.name);
		holder.statusView.setText(item.getNetStatusValue());
		holder.statusView.setTextColor(item.isNetStatusActive() ? onlineColor : offlineColor);
		holder.lastVisitView.setText(item.formatLastSeen(dateFormatter));
		holder.purposeView.setText(Purpose.res(item.purposeData.getPurpose()));
		holder.interestView.setText(Interest.res(item.purposeData.getInterest()));

		return view;
	}

	/**
	 * Caches one row's subviews; stored as the row view's tag.
	 */
	static final class ViewHolder
	{
		AvatarImageView avatarView;
		TextView nameView;
		TextView statusView;
		TextView lastVisitView;
		TextView purposeView;
		TextView interestView;
	}
}
