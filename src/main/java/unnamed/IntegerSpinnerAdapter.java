/*
 * Shows the values of an Integer-to-String map as spinner rows and maps row positions to and from
 * keys. Row order is the map's iteration order, read afresh on each lookup. So labels and keys for
 * a position always come from the same entry, and both shift together if the map's order changes.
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

public final class IntegerSpinnerAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int layoutResId = R.layout.spinner_item;

	private Map<Integer, String> items;
	
	public IntegerSpinnerAdapter(Context context, Map<Integer, String> items) {
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Copies the values into a list on every call; a position outside 0 to size-1 yields null.
	 */
	private String getStringAt(int position) {
		List<String> values = new ArrayList<>(items.values());
		
		for (int i = 0; i < values.size(); i++) {
			if (i == position) {
				return values.get(i);
			}
		}
		
		return null;
	}
	
	/**
	 * Tries currentKey first, then defaultKey, then falls back to 0. For example, keys [5, 10, 20]
	 * with current 7 and default 10 give position 1.
	 */
	public int findPosition(Integer currentKey, Integer defaultKey) {
		List<Integer> keys = new ArrayList<>(items.keySet());

		for (int i = 0; i < keys.size(); i++) {
			if (keys.get(i).equals(currentKey)) {
				return i;
			}
		}

		for (int i = 0; i < keys.size(); i++) {
			if (keys.get(i).equals(defaultKey)) {
				return i;
			}
		}

		return 0;
	}
	
	/**
	 * Uses the same position rule as the labels; a position out of range yields null.
	 */
	public Integer getKeyAt(int position) {
		List<Integer> values = new ArrayList<>(items.keySet());

		for (int i = 0; i < values.size(); i++) {
			if (i == position) {
				return values.get(i);
			}
		}

		return null;
	}
	
	@Override
	public int getCount() {
		return items.size();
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
		// A recycled row reuses the holder kept in its tag instead of looking up text1 again.
		ViewHolder viewHolder;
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

	final static class ViewHolder {
		TextView label;
	}
}
