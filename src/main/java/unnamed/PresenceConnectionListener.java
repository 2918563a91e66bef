/*
 * Reacts to connection events for one user's presence check: once connected it sends a
 * buffered-messages request for that user id, with PresenceSendListener handling the send result;
 * all other events are ignored.
 */
package unnamed;

final class PresenceConnectionListener implements ConnectorListener {
    final ProfilePresenceSync profileSync;
    final long userId;
    final ProfileLoader loader;

    PresenceConnectionListener(ProfilePresenceSync profileSync, long userId, ProfileLoader ld) {
        this.profileSync = profileSync;
        this.userId = userId;
        this.loader = ld;
    }

    @Override
    public final void onAlreadyConnected() {
    }

    @Override
    public final void onNoNetwork() {
    }

    @Override
    public final void onConnecting() {
    }

    @Override
    public final void onConnected() {
        // Sent with a listener that disconnects the loader if sending fails.
        this.loader.client.sendNow(new GetBuffMessagesPack(new GetBuffMessagesRequest(this.userId)), new PresenceSendListener(this));
    }

    @Override
    public final void onDisconnected() {
    }

    @Override
    public final void onConnectFailed() {
    }
}
