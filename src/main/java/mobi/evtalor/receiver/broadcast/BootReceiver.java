package mobi.evtalor.receiver.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.NotificationSettings;
import unnamed.PresenceScheduler;

/**
 * Schedules the background message check again after a reboot, unless message notifications
 * are off (mode 1).
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                && NotificationSettings.getNotificationOnMessage(context) != 1) {
            PresenceScheduler.scheduleMessagesCheck(context);
        }
    }
}
