package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * Keeps files and takes care of reaching them.
 */

@SuppressWarnings("unused")
public final class FileStorage
{
	/**
	 * App Context
	 */
	public Context context;

	/**
	 * Constructor
	 *
	 * @param context Context
	 */
	public FileStorage(Context context)
	{
		this.context = context;
	}

	private File getFileFromUri(Uri uri)
	{
		Cursor cursor = null;
		try
		{
			// Only the _data column is read; if the provider has no such column or value, null is
			// returned.
			String[] projection = { "_data" };
			ContentResolver cr = this.context.getContentResolver();
			cursor = cr.query(uri, projection, null, null, null);
			if(cursor != null && cursor.moveToFirst())
			{
				int dataIdx = cursor.getColumnIndex("_data");
				if(dataIdx >= 0)
				{
					String filepath = cursor.getString(dataIdx);
					if(filepath != null)
					{
						return new File(filepath);
					}
				}
			}
			return null;
		} finally
		{
			// The cursor is closed on every path, including when query returns a file.
			if(cursor != null)
			{
				cursor.close();
			}
		}
	}

	public final Uri getShareUri(File file)
	{
		Uri u;
		try
		{
			// Falls back to a plain file uri if the provider rejects the file, for example when it
			// is outside the configured paths.
			u = FileProvider.getUriForFile(context, "mobi.evtalor.provider", file);
		} catch(Exception e)
		{
			u = Uri.fromFile(file);
		}

		return u;
	}

	/**
	 * @return Directory for images
	 */
	public final File getPicturesDir()
	{
		// This can be null when external storage is not available.
		return this.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
	}

	/**
	 * @param userId User to get avatar for
	 * @return File object to avatar on disk
	 */
	public final File getAvatarFile(long userId)
	{
		File dir = this.getPicturesDir();
		// The name is the numeric id, e.g. 42 becomes 42.png.
		return new File(dir, String.format("%s.png", userId));
	}

	/**
	 * Returns the file behind the uri if it can be resolved, otherwise decodes a scaled
	 * bitmap from the uri, saves it to the pictures directory and returns that file.
	 *
	 * @param uri Resource location
	 * @return file with the image.
	 * @throws IOException on error reading file on given URI.
	 */
	public final File saveFromUri(Uri uri) throws IOException
	{
		File file = getFileFromUri(uri);
		if(file != null)
		{
			return file;
		}

		ContentResolver cr = this.context.getContentResolver();
		BitmapFactory.Options optsBounds = BitmapUtils.getUriBounds(cr, uri);
		// The sample size limits decoding to roughly 320x240 to save memory.
		int inSampleSize = BitmapUtils.calculateInSampleSize(320, 240, optsBounds.outWidth, optsBounds.outHeight);
		Bitmap bmp = BitmapUtils.decodeUri(cr, uri, inSampleSize);

		// The millisecond timestamp name keeps saves from overwriting each other unless two happen
		// in the same millisecond.
		File saved = new File(this.getPicturesDir(), String.format("%s.png", System.currentTimeMillis()));

		BitmapUtils.saveBitmap(bmp, saved);
		return saved;
	}

	/**
	 * Deletes avatar file from disk.
	 *
	 * @param userId user to get avatar of
	 */

	public final void deleteAvatarFile(long userId)
	{
		File file = this.getAvatarFile(userId);
		if(file.exists())
		{
			// The result of delete is not checked.
			file.delete();
		}
	}

	/**
	 * Utility class for checking image save settings.
	 */
	public static final class SaveSettings
	{
		public static int getSaveMode(Context context)
		{
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			boolean saveToGallery = pref.getBoolean("save_to_gallery", false);
			// 1 means save to the gallery and 2 means do not; the default is 2.
			return saveToGallery ? 1 : 2;
		}
	}
}
