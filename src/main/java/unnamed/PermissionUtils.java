/*
 * Checks and requests the storage and audio runtime permissions. Below Android M permissions are
 * granted at install, so both checks return true there. From M on, storage needs both read and
 * write granted, and a null context counts as not granted. Requests with a null activity are
 * skipped.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

@SuppressWarnings("unused")
public final class PermissionUtils
{
	public static void requestStoragePermission(Activity activity)
	{
		if(activity == null) return;
		String[] permissions =
		{
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
		};
		// Code 3 comes back in the activity's permission result callback, where it separates this
		// request from the audio one.
		ActivityCompat.requestPermissions(activity, permissions, 3);
	}

	public static boolean hasStoragePermission(Context context)
	{
		// Runtime checks exist only from API 23 on; older versions fall through to true.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			boolean hasPermission =
				context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) ==
					PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
					PackageManager.PERMISSION_GRANTED ;
			return hasPermission;
		}

		return true;
	}

	public static boolean hasAudioPermission(Context context)
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			boolean hasPermission = context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
			return hasPermission;
		}

		return true;
	}

	public static void requestAudioPermission(Activity activity)
	{
		if(activity == null) return;
		// The request code 4 comes back to the activity's permission result callback.
		ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.RECORD_AUDIO }, 4);
	}

}
