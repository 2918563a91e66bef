/*
 * Wraps a mutable list of ProfileItemData so it can be iterated directly and filled or cleared in
 * place; getItem throws on an out-of-range index, as List.get does.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.evtalor.connector.pack.impl.data.complex.ProfileItemData;

public final class ProfileItemList implements Iterable<ProfileItemData>
{
	public List<ProfileItemData> items;

	public ProfileItemList()
	{
		items = new ArrayList<>();
	}

	public final ProfileItemData getItem(int index)
	{
		return items.get(index);
	}

	public final void clear()
	{
		items.clear();
	}

	public final void addAll(List<ProfileItemData> chats)
	{
		items.addAll(chats);
	}

	@Override public Iterator<ProfileItemData> iterator()
	{
		return items.iterator();
	}
}
