/*
 * Reacts to connection-session events for the create-profile flow. Once connected, it sends a
 * create-profile pack built from the entered key, with a RequestListener that handles the send
 * outcome. A failed connect shows a no-connection toast, and the other events are ignored.
 */
package unnamed;

import mobi.evtalor.R;

final class ConnectionStateListener implements ConnectorListener
{

    final KeyPendingFragment fragment;
    final String key;

    ConnectionStateListener(KeyPendingFragment fragment, String key)
    {
        this.fragment = fragment;
        this.key = key;
    }

    @Override
    public final void onAlreadyConnected()
    {
    }

    @Override
    public final void onConnectFailed()
    {
        if (fragment.getActivity() != null)
        {
            // The toast is routed through runOnUiThread and is skipped entirely when the fragment
            // is no longer attached to an activity.
            fragment.getActivity().runOnUiThread(new Runnable() {

                @Override
                public final void run()
                {
                    ToastHelper.showToast(fragment.getContext(), R.string.no_connection_to_server);
                }

            });
        }
    }

    @Override
    public final void onConnected()
    {
        if (fragment.getRequestConnector() != null)
        {
            fragment.getRequestConnector().sendNow(new CreateProfilePack(new CreateProfileRequest(key)), new RequestListener(fragment));
        }
    }

    @Override
    public final void onConnecting()
    {
    }

    @Override
    public final void onDisconnected()
    {
    }

    @Override
    public final void onNoNetwork()
    {
    }
}
