package unnamed;

import mobi.evtalor.R;

/**
 * Helper class that can map online status id to string
 */
public final class OnlineStatus
{
	public static int getStatusResId(int value)
	{
		return isOnline(value) ? R.string.online : R.string.offline;
	}

	public static boolean isOnline(int value)
	{
		// Only a value of exactly 1 counts as online.
		return value == 1;
	}
}
