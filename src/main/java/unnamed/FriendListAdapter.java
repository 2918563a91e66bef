/*
 * Backs a list or grid of friends. notifyDataSetChanged reads the chosen tag filters from shared
 * preferences and runs FriendsFilter over every friend in friendStore. publishResults then copies
 * the grouped, sorted result into visibleFriends and tells observers. getView inflates or recycles
 * a row, and bindViewHolder paints the avatar, tag icon, status, topics, unread count and typing
 * indicator from one Friend. Selection lives in selectedFriends, apart from the visible list, and
 * each change to it is reported through listener.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import mobi.evtalor.R;
import mobi.evtalor.friend.model.Friend;
import mobi.evtalor.friend.model.Tag;
import mobi.evtalor.profile.model.Profile;
import mobi.evtalor.profile.model.Purpose;
import mobi.evtalor.view.AvatarImageView;

public final class FriendListAdapter extends BaseAdapter {

    /**
     * Read on each filter pass through its own friendStore field, so it must be assigned before
     * notifyDataSetChanged is first called.
     */
    public FriendCache friendStore;
    /**
     * When null, rows get a null drawable instead of a requested avatar.
     */
    public AvatarCache avatarLoader;

    /**
     * Positions given to getFriend index this list; notifyDataSetChanged empties it and only
     * publishResults refills it.
     */
    private final List<Friend> visibleFriends = new ArrayList<>();
    /**
     * Kept apart from visibleFriends, so selections of friends hidden by the filter survive a
     * refilter; membership is tested with contains and remove.
     */
    public final List<Friend> selectedFriends = new ArrayList<>();
    public FriendStateListener listener;
    /**
     * Compared with "1" and "2" in getView to choose list or grid rows.
     */
    private final String layoutMode;
    private final LayoutInflater inflater;
    private final int avatarOnlineBg;
    private final int avatarOfflineBg;
    private final int offlineColor;
    private final int onlineColor;
    private final LastVisitFormatter timeFormatter;
    private final FriendsFilter friendsFilter = new FriendsFilter();
    /**
     * Fallback tag values used when the friends_filter preference has never been saved.
     */
    private final Set<String> defaultFilterValues = new HashSet<>();

    public FriendListAdapter(Context context, String mode) {
        layoutMode = mode;
        Collections.addAll(defaultFilterValues, context.getResources().getStringArray(R.array.friends_filter_values_default));
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        avatarOnlineBg = context.getResources().getColor(R.color.avatar_online_bg);
        avatarOfflineBg = context.getResources().getColor(R.color.avatar_offline_bg);
        offlineColor = context.getResources().getColor(R.color.offline_color);
        onlineColor = context.getResources().getColor(R.color.online_color);
        timeFormatter = new LastVisitFormatter(context);
    }

    private void bindViewHolder(ViewHolder holder, Friend f) {
        // Progressing friends get the same highlight as selected ones; resource 0 removes the
        // background so a recycled row does not keep an earlier highlight.
        if (isSelected(f) || f.isProgressing()) {
            holder.itemContainer.setBackgroundResource(R.drawable.selection_item_bg);
        } else {
            holder.itemContainer.setBackgroundResource(0);
        }
        holder.avatar.setText(Profile.getFirstSymbol(f.getName()));
        // The online background needs all three conditions: chat not removed, profile not removed,
        // and online; a removed friend who is online still gets the offline color.
        holder.avatar.setBackgroundColor((!f.isRemoved() && !f.isProfileRemoved() && f.isOnline()) ? avatarOnlineBg : avatarOfflineBg);
        holder.avatar.setImageDrawable(avatarLoader != null ? avatarLoader.requestAvatar(f.getUserId()) : null);
        // IGNORED, FAVORITE and REMOVED each get their own icon; any other tag falls to the
        // generic label icon.
        switch (f.getTag()) {
            case IGNORED:
                holder.tagIcon.setImageResource(R.drawable.ic_remove_circle_outline_grey600_18dp);
                break;
            case FAVORITE:
                holder.tagIcon.setImageResource(R.drawable.ic_favorite_outline_grey600_18dp);
                break;
            case REMOVED:
                holder.tagIcon.setImageResource(R.drawable.ic_highlight_remove_grey600_18dp);
                break;
            default:
                holder.tagIcon.setImageResource(R.drawable.ic_label_outline_grey600_18dp);
        }
        holder.name.setText(f.getName());
        String status;
        // A removed profile takes precedence over a removed chat, so a friend with both flags
        // shows removed_profile.
        if (f.isProfileRemoved()) {
            status = inflater.getContext().getString(R.string.removed_profile);
        } else {
            if (!f.isRemoved()) {
                StringBuilder builder = new StringBuilder(inflater.getContext().getString(f.getStatusRes()));
                // The last visit is appended only for offline friends with a positive date, giving
                // the status text, then " | ", then the formatted time; a date of 0 leaves only
                // the status text.
                if (f.isOffline() && f.getLastVisitDate() > 0) {
                    builder.append(" | ");
                    builder.append(timeFormatter.format(f.getLastVisitDate()));
                }
                status = builder.toString();
            } else {
                status = inflater.getContext().getString(R.string.chat_removed);
            }
        }
        holder.status.setText(status);
        holder.status.setTextColor((!f.isRemoved() && !f.isProfileRemoved() && f.isOnline()) ? onlineColor : offlineColor);
        // Removed friends or profiles show blank topics instead of a purpose.
        holder.topics.setText((f.isRemoved() || f.isProfileRemoved()) ? "" : inflater.getContext().getString(Purpose.res(f.getPurpose())));
        // A count of 0 or less leaves the badge empty rather than showing "0".
        holder.newMessages.setText(f.getNumberNewMessages() > 0 ? String.valueOf(f.getNumberNewMessages()) : "");
        // INVISIBLE rather than GONE keeps the indicator's space, so the row layout does not shift
        // when typing starts or stops.
        holder.typingIndicator.setVisibility(f.isTyping() ? View.VISIBLE : View.INVISIBLE);
    }

    private boolean isSelected(Friend f) {
        return selectedFriends.contains(f);
    }

    /**
     * Flips membership of the friend at a visible position and always calls listener, which must
     * be assigned before any selection method runs.
     */
    public void toggleSelection(int position) {
        Friend f = getFriend(position);
        if (isSelected(f)) {
            selectedFriends.remove(f);
        } else {
            selectedFriends.add(f);
        }
        listener.onSelectionChanged();
    }

    /**
     * Only friends currently visible are added or removed, so selections of filtered-out friends
     * are untouched; checking membership first keeps any friend from being added twice.
     */
    public void selectAll(boolean isSelect) {
        for (int i = 0; i < getCount(); i++) {
            Friend f = getFriend(i);
            if (isSelected(f)) {
                if (!isSelect) selectedFriends.remove(f);
            } else {
                if (isSelect) selectedFriends.add(f);
            }

        }
        listener.onSelectionChanged();
    }

    public Friend getFriend(int position) {
        // Returns null for any position at or beyond the visible count instead of throwing.
        return getCount() > position ? visibleFriends.get(position) : null;
    }

    @Override
    public int getCount() {
        return visibleFriends.size();
    }

    @Override
    public Object getItem(int position) {
        return getFriend(position);
    }

    @Override
    public long getItemId(int position) {
        Friend friend = getFriend(position);
        // The friend's user id serves as the row id, or 0 when the position holds no friend.
        return friend != null ? friend.getUserId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any mode other than "2" uses the list layout
        boolean isList = true;
        switch (layoutMode) {
            case "1":
                isList = true;
                break;
            case "2":
                isList = false;
                break;
        }
        // Both branches set up the holder the same way and differ only in the layout inflated,
        // friends_item_list or friends_item_grid.
        if (isList) {
            View view;
            ViewHolder viewHolder;
            // A new view caches its child lookups in a ViewHolder stored as the view's tag, so
            // recycled views skip findViewById.
            if (convertView == null) {
                view = inflater.inflate(R.layout.friends_item_list, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.itemContainer = view.findViewById(R.id.item_container);
                viewHolder.avatar = view.findViewById(R.id.friend_avatar_view);
                viewHolder.tagIcon = view.findViewById(R.id.friend_tag_icon);
                viewHolder.name = view.findViewById(R.id.friend_name);
                viewHolder.status = view.findViewById(R.id.friend_status);
                viewHolder.topics = view.findViewById(R.id.friend_topics);
                viewHolder.newMessages = view.findViewById(R.id.number_new_messages);
                viewHolder.typingIndicator = view.findViewById(R.id.typing);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
                // The recycled row may now show a different friend, so its avatar view's previous
                // task is cancelled before rebinding.
                viewHolder.avatar.cancelTask();
            }
            Friend friend = getFriend(position);
            if (friend != null) {
                bindViewHolder(viewHolder, friend);
            }
            return view;
        } else {
            View view;
            ViewHolder viewHolder;
            if (convertView == null) {
                view = inflater.inflate(R.layout.friends_item_grid, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.itemContainer = view.findViewById(R.id.item_container);
                viewHolder.avatar = view.findViewById(R.id.friend_avatar_view);
                viewHolder.tagIcon = view.findViewById(R.id.friend_tag_icon);
                viewHolder.name = view.findViewById(R.id.friend_name);
                viewHolder.status = view.findViewById(R.id.friend_status);
                viewHolder.topics = view.findViewById(R.id.friend_topics);
                viewHolder.newMessages = view.findViewById(R.id.number_new_messages);
                viewHolder.typingIndicator = view.findViewById(R.id.typing);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
                viewHolder.avatar.cancelTask();
            }
            Friend friend = getFriend(position);
            if (friend != null) {
                bindViewHolder(viewHolder, friend);
            }
            return view;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Observers are not told here: the list is emptied, the filter runs asynchronously, and
        // observers hear of the change only when publishResults completes.
        visibleFriends.clear();
        friendsFilter.filter(getSelectedFilters(inflater.getContext()));
    }

    private String getSelectedFilters(Context context) {
        Set<String> selectedFilterValues = PreferenceManager.getDefaultSharedPreferences(context).getStringSet("friends_filter", defaultFilterValues);
        StringBuilder builder = new StringBuilder();
        // Tag names are joined with no separator, e.g. values mapping to FAVORITE and IGNORED give
        // "FAVORITEIGNORED" or "IGNOREDFAVORITE". An empty set gives "", which contains no tag
        // name, so every friend is filtered out.
        for (String value : selectedFilterValues) {
            builder.append(Tag.of(value).name());
        }
        return builder.toString();
    }

    private static final class ViewHolder {
        ViewGroup itemContainer;
        AvatarImageView avatar;
        ImageView tagIcon;
        TextView name;
        TextView status;
        TextView topics;
        TextView newMessages;
        LinearLayout typingIndicator;
    }

    /**
     * Filter calls performFiltering on a worker thread and publishResults on the UI thread, so
     * only publishResults touches visibleFriends.
     */
    final class FriendsFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Debug message is built but never logged
            FilterResults results = new FilterResults();
            List<Friend> value = new ArrayList<>(friendStore.friendStore.getFriends());
            // A null constraint lets every friend through to the grouping step.
            if (constraint != null) {
                List<Friend> searchValues = new ArrayList<>();
                for (Friend f : value) {
                    // A friend passes when its tag's name occurs anywhere inside the joined
                    // constraint string.
                    if (constraint.toString().contains(f.getTag().name())) {
                        searchValues.add(f);
                    }
                }
                results.count = searchValues.size();
                results.values = searchValues;
            } else {
                results.count = value.size();
                results.values = value;
            }
            //Grouping by tag, ordered by the tag's sort value
            TreeMap<Tag, List<Friend>> groups = new TreeMap<>(new Comparator<Tag>() {
                @Override
                public int compare(Tag lhs, Tag rhs) {
                    // Tags are ordered by ascending sort value; two tags with equal sort values
                    // compare as 0, so the TreeMap treats them as one key and their friends share
                    // a group.
                    if (lhs.getSortValue() == rhs.getSortValue()) return 0;
                    return (lhs.getSortValue() < rhs.getSortValue()) ? -1 : 1;
                }
            });
            for (Friend f : (List<Friend>) results.values) {
                List<Friend> g = groups.get(f.getTag());
                if (g == null) {
                    groups.put(f.getTag(), g = new ArrayList<>());
                }
                g.add(f);
            }
            List<Friend> newValues = new ArrayList<>();
            for (Map.Entry<Tag, List<Friend>> entry : groups.entrySet()) {
                //Sorting by last visit inside group
                Collections.sort(entry.getValue(), new Comparator<Friend>() {
                    @Override
                    public int compare(Friend lhs, Friend rhs) {
                        if (lhs.getLastVisitDate() == rhs.getLastVisitDate()) return 0;
                        // Returns 1 when lhs is older, so the most recent visit comes first.
                        return (lhs.getLastVisitDate() < rhs.getLastVisitDate()) ? 1 : -1;
                    }
                });
                //Sorting by network status inside group
                Collections.sort(entry.getValue(), new Comparator<Friend>() {
                    @Override
                    public int compare(Friend lhs, Friend rhs) {
                        if (lhs.getNetworkStatus() == rhs.getNetworkStatus()) return 0;
                        return (lhs.getNetworkStatus() < rhs.getNetworkStatus()) ? 1 : -1;
                    }
                });
                // Collections.sort is stable, so the status sort keeps the last-visit order among
                // equal statuses. For example, A (status 1, visit 10), B (status 2, visit 5) and C
                // (status 1, visit 20) become C, A, B, then B, C, A. Groups are appended in tag
                // order.
                newValues.addAll(entry.getValue());
            }
            results.count = newValues.size();
            results.values = newValues;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            visibleFriends.clear();
            visibleFriends.addAll((List<Friend>) results.values);
            // Calls BaseAdapter's method rather than this class's override, which would clear the
            // list and start yet another filter pass.
            FriendListAdapter.super.notifyDataSetChanged();
        }
    }

}
