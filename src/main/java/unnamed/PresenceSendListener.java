/*
 * Disconnects the loader of its connection listener when the buffered-messages request fails to
 * send; a successful send needs nothing here.
 */
package unnamed;

final class PresenceSendListener implements SendListener {
    final PresenceConnectionListener connectionListener;

    PresenceSendListener(PresenceConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    @Override
    public final void onError(Object pack) {
        this.connectionListener.loader.disconnect();
    }

    @Override
    public final void onSuccess(Object pack) {
    }
}
