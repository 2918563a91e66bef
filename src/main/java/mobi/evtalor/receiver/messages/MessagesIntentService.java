/*
 * Downloads presence for profiles on IntentService's worker thread, using the application's
 * connection manager, profile service and profile store, then releases the wake lock
 * MessagesAlarmReceiver took.
 */
package mobi.evtalor.receiver.messages;

import android.app.IntentService;
import android.content.Intent;

import mobi.evtalor.ChatApplication;

import unnamed.ProfilePresenceSync;

public class MessagesIntentService extends IntentService {

    public MessagesIntentService() {
        super("MessagesIntentService");
    }

    @Override protected void onHandleIntent(Intent intent) {
        new ProfilePresenceSync().downloadPresenceForProfiles(
                ((ChatApplication) getApplication()).connectionManager,
                ((ChatApplication) getApplication()).profileService,
                ((ChatApplication) getApplication()).profileStore);
        // This must run after the download so the device stays awake for all of it.
        MessagesAlarmReceiver.completeWakefulIntent(intent);
    }
}
