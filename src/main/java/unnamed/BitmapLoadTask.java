/*
 * Decodes an image file on a background thread and hands the bitmap, tagged with the caller's key,
 * to the listener on the main thread; the listener must be set before the task runs.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;

/**
 * Decodes a bounded bitmap from a file in the background.
 */
public final class BitmapLoadTask extends AsyncTask<Object, Object, Bitmap>
{
	public interface BitmapListener
	{
		void onBitmapLoaded(String key, Bitmap bitmap);
	}

	private String key;
	private int size;
	private File file;

	public BitmapLoadTask(String key, File file, int size)
	{
		this.key = key;
		this.file = file;
		this.size = size;
	}

	public BitmapListener listener;

	@Override
	protected Bitmap doInBackground(Object[] voids)
	{
		// The task's parameters are ignored; bounds of 320 by 240 and the given size drive
		// decoding.
		return BitmapUtils.decodeBoundedFile(file, new int[] { 320, 240 }, size);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap)
	{
		super.onPostExecute(bitmap);

		// The bitmap may be null; the key lets the caller match the result to its request.
		if(listener != null) listener.onBitmapLoaded(key, bitmap);
	}
}
