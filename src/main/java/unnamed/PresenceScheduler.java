/*
 * Sets up the periodic buffered-messages check: on Lollipop and later through a one-shot job, on
 * older versions through an inexact repeating alarm, and in both cases it enables the boot
 * receiver.
 */
package unnamed;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import mobi.evtalor.R;
import mobi.evtalor.receiver.broadcast.BootReceiver;

public final class PresenceScheduler {
    public static void scheduleMessagesCheck(Context context) {

        // The resource value is used as milliseconds by both the job and the alarm.
        int repeatingInterval = context.getResources().getInteger(R.integer.presence_messages_interval);

        if (supportsJobScheduler()) {
            MessagesJobScheduler.scheduleJob(context, repeatingInterval);
        } else {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // Type 0 is RTC_WAKEUP, so the first trigger is wall-clock now plus one interval;
                // the PendingIntent is the one AlarmCanceller cancels.
                alarmManager.setInexactRepeating(0,
                        System.currentTimeMillis() + repeatingInterval, repeatingInterval, AlarmCanceller.getAlarmIntent(context));
            }
        }

        // Re-enable the boot receiver so the check is scheduled again after a reboot
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        context.getPackageManager().setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static boolean supportsJobScheduler() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
