/*
 * List body that writes a 2-byte item count and then each item as a length-prefixed object. It
 * reads by creating fresh items through the item class's public no-argument constructor; items
 * that fail to construct are skipped, so the list can end up shorter than the count.
 */
package unnamed;

import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

public final class ListData<T extends Writable & Readable & Parcelable> implements Readable, Writable {


	public List<T> items = new ArrayList<>();
	private Class<T> itemClass;

	public ListData(Class<T> clazz) {
		itemClass = clazz;
	}

	private T newItem() {
		try {
			// Any exception, including one for a missing public no-argument constructor, is
			// swallowed and null is returned.
			return itemClass.getConstructor().newInstance();
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	public final void writeTo(ByteBuf stream) {
		stream.writeShort(items.size());
		for (T item : items) {
			PackWriter.writeObject(item, stream);
		}
	}

	@Override
	public final void readFrom(ByteBuf stream) {
		if (stream.readerIndex() + 2 > stream.writerIndex()) {
			return;
		}
		// The count is read as a signed short, so a written count above 32767 comes back negative
		// and the loop reads nothing.
		short length = stream.readShort();
		for (int i = 0; i < length; i++) {
			T item = newItem();
			if (item != null) {
				// The item is added even when readObject returns null without filling it, for
				// example for a zero-length entry.
				PackReader.readObject(stream, item);
				items.add(item);
			}
		}
	}

	@Override
	public final int getSize() {
		int size = 0;
		for (T item : items) {
			// Each item adds its own size plus the 4-byte prefix that writeObject puts before it;
			// two 10-byte items give 14 + 14 + 2 = 30.
			size += PackWriter.objectSize(item) + 4;
		}
		size += 2;
		return size;
	}

	@Override
	public final String toString() {
		return "ListData{" +
				(items != null ? "data.size=" + items.size() : "null") + '}';
	}


}
