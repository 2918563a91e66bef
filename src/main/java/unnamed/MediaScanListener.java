/*
 * Listener passed to MediaScannerConnection; it holds a FileStorage and does nothing when a scan
 * completes.
 */
package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Implements listener for MediaScannerConnection
 */
public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener
{
	final FileStorage storage;

	public MediaScanListener(FileStorage storage)
	{
		this.storage = storage;
	}

	@Override
	public void onScanCompleted(String path, Uri uri)
	{
	}
}
