/*
 * Binds profiles from a ProfileStore to list rows. The constructor installs itself as the store's
 * change listener, so every notifyChanged on the store refreshes the list. Each row shows the
 * name, a circular avatar loaded from a file cache (or the name's first symbol when there is no
 * file), and a tag for removed or banned profiles. Row views are recycled through a ViewHolder
 * kept in each view's tag.
 */
package unnamed;

import android.content.Context;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import mobi.evtalor.R;
import mobi.evtalor.profile.model.Profile;
import mobi.evtalor.view.AvatarImageView;

public class ProfileAdapter<T extends Profile> extends ViewCreatingAdapter {
    private ProfileStore<T> store;
    private int layoutId;
    private LayoutInflater inflater;
    private FileStorage avatarCache;
    private int emptyLayoutId;

    /**
     * Replaces any listener already set on the store, since the store keeps only one.
     */
    ProfileAdapter(Context context, ProfileStore<T> store) {
        this.store = store;
        this.layoutId = R.layout.profile_item;
        this.emptyLayoutId = R.layout.profile_no_item;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.store.listener = new ChangeListener<List<T>>() {
            @Override
            public void onChanged() {
                // The store calls notifyChanged from addProfile, so added profiles appear in the
                // list.
                notifyDataSetChanged();
            }
        };
        this.avatarCache = new FileStorage(context);
    }

    public final T getProfile(int position) {
        return store.getProfile(position);
    }

    @Override
    public int getCount() {
        return this.store.getCount();
    }

    @Override
    public Object getItem(int position) {
        return getProfile(position);
    }

    @Override
    public long getItemId(int position) {
        // The user id serves as the row id.
        return getProfile(position).getUserId();
    }

    @Override
    public View newView(ViewGroup parent) {
        // Inflates the empty-item layout, not the row layout that getView uses.
        return inflater.inflate(emptyLayoutId, parent, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ProfileAdapter.ViewHolder holder;
        View view;
        // A fresh row looks up its child views once and stores them in a holder on the view's tag.
        if (convertView == null) {
            view = inflater.inflate(layoutId, viewGroup, false);
            holder = new ProfileAdapter.ViewHolder();
            holder.nameView = view.findViewById(R.id.name_view);
            holder.avatarView = view.findViewById(R.id.profile_view);
            holder.tagView = view.findViewById(R.id.tag_icon);
            view.setTag(holder);
        } else {
            view = convertView;
            // A recycled row keeps the holder it was given when first inflated.
            holder = (ProfileAdapter.ViewHolder) convertView.getTag();
        }
        T profile = getProfile(position);
        holder.nameView.setText(profile.getName());
        AvatarImageView avatarView = holder.avatarView;
        // The avatar file is looked up by user id.
        File file = avatarCache.getAvatarFile(profile.getUserId());
        RoundedBitmapDrawable drawable = null;
        if (file.exists()) {
            // Decodes the file on the calling thread and crops it to a circle.
            drawable = BitmapUtils.toCircularDrawable(inflater.getContext().getResources(), BitmapUtils.decodeFilePath(file.getAbsolutePath()));
        } else {
            // Without a file, the avatar shows the first symbol of the name and the drawable stays
            // null.
            avatarView.setText(profile.getNameFirstSymbol());
        }
        // Setting null clears an image left over from a recycled row.
        avatarView.setImageDrawable(drawable);
        // Removed takes precedence over banned; the else branch hides the tag so recycled rows
        // don't show a stale one.
        if (profile.isRemoved()) {
            holder.tagView.setText(R.string.profile_removed);
            holder.tagView.setVisibility(View.VISIBLE);
        } else if (profile.isBanned()) {
            holder.tagView.setText(R.string.profile_blocked);
            holder.tagView.setVisibility(View.VISIBLE);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Caches a row's child views so getView skips findViewById on recycled rows.
     */
    static final class ViewHolder {
        TextView nameView;
        TextView tagView;
        AvatarImageView avatarView;
    }
}
