/*
 * Handles the buffered-messages response for one profile: shows a notification when the response
 * lists messages, then disconnects the loader in every case.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.resp.GetBuffMessagesResp;
import mobi.evtalor.profile.model.ReelProfile;

final class PresenceResponseTask extends SyncResponseListener<Void, GetBuffMessagesResp> {
    final ProfilePresenceSync outer;
    final ReelProfile profile;
    final NotificationHelper notificationHelper;
    /**
     * Position of the profile in the store, passed on to the notification helper.
     */
    final int index;
    final ProfileLoader loader;

    PresenceResponseTask(ProfilePresenceSync outer, ReelProfile profile, NotificationHelper notificationHelper, int index,
                         ProfileLoader loader) {
        this.outer = outer;
        this.profile = profile;
        this.notificationHelper = notificationHelper;
        this.index = index;
        this.loader = loader;
    }

    @Override
    public final void onResponse(PackEvent<Void, GetBuffMessagesResp> packEvent) {
        ListData listData = packEvent.resp.listData;
        // A missing list and an empty list are treated alike: no notification.
        if (listData == null || listData.items.isEmpty()) {
        } else {
            this.notificationHelper.notifyBufferedMessages(this.profile, this.index, listData.items);
        }
        this.loader.disconnect();
    }
}
