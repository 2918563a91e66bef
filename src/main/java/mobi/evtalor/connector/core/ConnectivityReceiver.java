/*
 * Broadcast receiver that calls connect on the Connectable it was given for each broadcast it
 * receives, and does nothing when that callback is null.
 */
package mobi.evtalor.connector.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.Connectable;

public class ConnectivityReceiver extends BroadcastReceiver {
    private Connectable callback;

    public ConnectivityReceiver(Connectable callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            callback.connect();
        }
    }
}
