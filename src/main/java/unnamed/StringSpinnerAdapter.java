/*
 * Shows the values of a String-to-String map as spinner rows, with each row id equal to its
 * position. Row order is the map's iteration order, re-read on each lookup. The public labels
 * field lets callers replace the map, and getCount follows it directly.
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
import java.util.Map;

import mobi.evtalor.R;

public final class StringSpinnerAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int layoutResId = R.layout.spinner_item;
	public Map<String, String> labels;
	
	public StringSpinnerAdapter(final Context context, Map<String, String> map) {
		this.labels = map;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Copies the values into a list on every call; a position outside the map's size yields null.
	 */
	private String getStringAt(int position) {
		List<String> values = new ArrayList<>(labels.values());
		
		for (int i = 0; i < values.size(); i++) {
			if (i == position) {
				return values.get(i);
			}
		}
		
		return null;
	}

	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		return getStringAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row inflates spinner_item and keeps its text1 view in a holder stored as the tag;
		// recycled rows reuse that holder.
		if (convertView == null) {
			convertView = inflater.inflate(layoutResId, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.label = convertView.findViewById(android.R.id.text1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final String label = getStringAt(position);
		viewHolder.label.setText(label);
		
		return convertView;
	}

	static final class ViewHolder {
		TextView label;
	}
}
