/*
 * Grid adapter for the smiley picker, built from the SmileyParser maps in their insertion order.
 * It holds one entry per ASCII face, followed by every emoji, at contiguous positions from 0.
 * getView shows each entry's drawable and reuses recycled item views through a ViewHolder kept in
 * the view's tag.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.Map;

import mobi.evtalor.R;

public final class SmileyAdapter extends BaseAdapter {
    private SparseArray<SmileyEntry> entries = new SparseArray<>();
    private LayoutInflater inflater;

    public SmileyAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addAsciiSmileys();
        addEmojiSmileys();
    }

    private void addAsciiSmileys() {
        int positionIndex = entries.size();
        int index = 0;
        for (Map.Entry<String, Integer> entry : SmileyParser.asciiSmileys.entrySet()) {
            // Add same smiley only once
            if (index % 2 == 0) {
                entries.put(positionIndex, new SmileyEntry(entry.getValue(), entry.getKey()));
                positionIndex++;
            }
            index++;
        }
    }

    private void addEmojiSmileys() {
        // Numbering continues from the ASCII count, so positions stay contiguous and match
        // getCount.
        int positionIndex = entries.size();
        for (Map.Entry<String, Integer> entry : SmileyParser.emojiSmileys.entrySet()) {
            entries.put(positionIndex, new SmileyEntry(entry.getValue(), entry.getKey()));
            positionIndex++;
        }
    }

    final public SmileyEntry getEntry(int position) {
        return entries.get(position);
    }

    @Override
    final public int getCount() {
        return entries.size();
    }

    @Override
    final public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    final public long getItemId(int position) {
        return position;
    }

    @Override
    final public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // The item layout is inflated only for a new view; recycled views bring their ViewHolder
        // in the tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.smiley_item, null);
            vh.icon = convertView.findViewById(R.id.smile_item_view);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        SmileyEntry entry = getEntry(position);
        vh.icon.setImageResource(entry.resId);
        return convertView;
    }

    final class ViewHolder {
        ImageView icon;
    }
}
