package unnamed;

/**
 * Ends the session if the request cannot be sent, since no reply will arrive.
 */
final class PresenceSendListener implements ResponseListener2 {
    final PresenceConnectionListener connectionListener;

    PresenceSendListener(PresenceConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    @Override
    public final void onError(Object obj) {
        new StringBuilder("onSendFailed, userId=").append(this.connectionListener.userId);
        // Without this stop the sync loop would wait on the close future indefinitely.
        this.connectionListener.loader.disconnect();
    }

    @Override
    public final void onSuccess(Object obj) {
        new StringBuilder("onSendComplete, userId=").append(this.connectionListener.userId);
    }
}
