/*
 * Tells BinaryPackConnector.connect() whether to try a connection or report onNoNetwork, using the
 * active network from the system ConnectivityManager.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkChecker {
	private final Context context;

	public NetworkChecker(final Context context) {
		this.context = context;
	}

	public final boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm != null) {
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			// A network that is still connecting counts as available; a missing service or no
			// active network gives false.
			if ((activeNetwork != null) && activeNetwork.isConnectedOrConnecting()) {
				return true;
			}
		}
		return false;
	}
}
