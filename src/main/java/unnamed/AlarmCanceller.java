/*
 * Cancels the broadcast alarm that wakes MessagesAlarmReceiver, using the same PendingIntent that
 * PresenceScheduler registers with AlarmManager.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import mobi.evtalor.receiver.messages.MessagesAlarmReceiver;

public final class AlarmCanceller {
    public static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(getAlarmIntent(context));
        }
    }

    /**
     * Request code 0, flags 0 and the receiver component must match the scheduled intent, or
     * AlarmManager.cancel finds nothing to cancel.
     */
    static PendingIntent getAlarmIntent(Context context) {
        Intent alarmIntent = new Intent(context, MessagesAlarmReceiver.class);
        return PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
    }
}
