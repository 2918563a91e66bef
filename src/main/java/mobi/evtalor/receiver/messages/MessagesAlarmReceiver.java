/*
 * Handles the alarm broadcast: when PresenceScheduler.supportsJobScheduler() is true it cancels
 * the alarm, otherwise it starts MessagesIntentService under the wake lock
 * WakefulBroadcastReceiver holds.
 */
package mobi.evtalor.receiver.messages;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import unnamed.PresenceScheduler;
import unnamed.AlarmCanceller;

public class MessagesAlarmReceiver extends WakefulBroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {
        if (PresenceScheduler.supportsJobScheduler()) {
            AlarmCanceller.cancelAlarm(context);
            return;
        }
        startWakefulService(context, new Intent(context, MessagesIntentService.class));
    }
}
