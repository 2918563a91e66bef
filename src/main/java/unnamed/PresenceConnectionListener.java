package unnamed;

/**
 * Per-profile connection callbacks; only onConnected acts, the rest only build log text.
 */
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
        new StringBuilder("onAlreadyConnected, userId=").append(this.userId);
    }

    @Override
    public final void onNoNetwork() {
        new StringBuilder("onNoNetwork, userId=").append(this.userId);
    }

    @Override
    public final void onConnecting() {
        new StringBuilder("onTryConnection, userId=").append(this.userId);
    }

    /**
     * The buffered-messages request is sent only once the channel is active.
     */
    @Override
    public final void onConnected() {
        new StringBuilder("onConnectionActive, userId=").append(this.userId);
        this.loader.client.sendNow(new GetBuffMessagesPack(new GetBuffMessagesRequest(this.userId)), new PresenceSendListener(this));
    }

    @Override
    public final void onDisconnected() {
        new StringBuilder("onConnectionInactive, userId=").append(this.userId);
    }

    @Override
    public final void onConnectFailed() {
        new StringBuilder("onNoConnection, userId=").append(this.userId);
    }
}
