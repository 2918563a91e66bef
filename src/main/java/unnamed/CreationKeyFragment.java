/*
 * Lets the user request a profile creation key for an e-mail address. A click validates the
 * address, registers a response listener on the session's endpoint handler, installs a connector
 * listener, disables the clicked button and connects. Once connected, it sends a creation request
 * carrying the e-mail, a name derived from it, the current language, the app version code and the
 * client code. The reply either stores the key's expiry time and e-mail in default shared
 * preferences or shows an error toast. The session is then released and the button re-enabled.
 */
package unnamed;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import mobi.evtalor.ChatApplication;
import mobi.evtalor.R;
import mobi.evtalor.connector.pack.impl.resp.CreateProfileResp;
import mobi.evtalor.profile.model.ReelProfile;

public final class CreationKeyFragment extends BaseConnectorFragment {

    private EditText emailField;
    private Button submitButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_creation_key, container, false);
        emailField = view.findViewById(R.id.email);
        submitButton = view.findViewById(R.id.creation_key_button);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                final String email = emailField.getText().toString();
                // Empty input is ignored without a toast; only non-empty, malformed addresses show
                // invalid_email.
                if (TextUtils.isEmpty(email)) {
                    return;
                }

                if (isInvalidEmail(email)) {
                    ToastHelper.showToast(getContext(), R.string.invalid_email);
                    return;
                }

                ProfileLoader connectionSession = getConnectionSession();
                if (connectionSession != null) {
                    // The response listener is registered before connecting, so it is in place
                    // before the request can be sent.
                    connectionSession.endpoint.handler.registerListener(50, new AsyncResponseListener<Void, CreateProfileResp>() {
                        @Override
                        public final void onResponse(PackEvent<Void, CreateProfileResp> response) {
                            // Loading shown by the send callback is hidden for every status.
                            hideLoading();
                            // A status with no case here shows nothing but still reaches the
                            // release and re-enable steps below.
                            switch (response.resp.status) {
                                case 0:
                                    // The expiry is stored as an absolute time: if now is
                                    // 1,000,000 and keyLifetime is 600,000, then 1,600,000 is
                                    // written.
                                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                                            .putLong("creation_key_ttl", System.currentTimeMillis() + response.resp.keyLifetime)
                                            .apply();
                                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                                            .putString("creation_email", response.resp.email)
                                            .apply();
                                    ToastHelper.showToast(getContext(), getString(R.string.creation_key_sent, response.resp.email));
                                    // Only a successful reply tells the host that this step is
                                    // done.
                                    clearProgress();
                                    break;
                                case 1:
                                    ToastHelper.showToast(getContext(), R.string.create_profile_error);
                                    break;
                                case 2:
                                    ToastHelper.showToast(getContext(), R.string.invalid_email);
                                    break;
                                case 3:
                                    ToastHelper.showToast(getContext(), R.string.profile_already_exists);
                                    break;
                                case 4:
                                    ToastHelper.showToast(getContext(), R.string.profile_removed_try_to_restore);
                                    break;
                                case 5:
                                    ToastHelper.showToast(getContext(), R.string.profile_blocked);
                                    break;
                            }
                            releaseSession();
                            // This view is the clicked button passed to onClick, which shadows the
                            // fragment's root view.
                            view.setEnabled(true);
                        }
                    });

                    // Each click replaces the session's listener with one bound to this click's
                    // e-mail and button.
                    getConnectionSession().listener = new ConnectorListener() {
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
                            // Stops if the session was released or the fragment detached while
                            // connecting; the activity is needed below for the version code.
                            if (getRequestConnector() == null || getActivity() == null) {
                                return;
                            }
                            // The profile name is derived from the e-mail by ReelProfile.
                            String name = ReelProfile.getNameOrDefault(email);
                            String language = LanguageNames.getCurrentLanguage();
                            int appVersion = ((ChatApplication) getActivity().getApplication()).versionCode;
                            // The client code comes from an integer resource and the version code
                            // from the application object.
                            int clientCode = getResources().getInteger(R.integer.client_code);
                            // sendNow reports only whether the packet was sent; the server's
                            // answer arrives through the response listener registered above.
                            getRequestConnector().sendNow(new CreateProfilePack(
                                    new CreateProfileRequest(
                                            email,
                                            name,
                                            language,
                                            appVersion,
                                            clientCode
                                    )), new SendListener() {
                                @Override
                                public void onSuccess(Object o) {
                                    if (getActivity() != null) {
                                        // UI work is posted with runOnUiThread and skipped when
                                        // the fragment has no activity.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showLoading();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onError(Object o) {
                                    // A failed send releases the session and re-enables the
                                    // button, mirroring the response path's cleanup.
                                    releaseSession();
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                view.setEnabled(true);
                                            }
                                        });
                                    }
                                }
                            });
                        }

                        @Override
                        public final void onDisconnected() {

                        }

                        @Override
                        public final void onConnectFailed() {
                            // A failed connection shows a toast and re-enables the button.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        ToastHelper.showToast(getContext(), R.string.no_connection_to_server);
                                        view.setEnabled(true);
                                    }
                                });
                            }
                        }
                    };
                    // Disabling the button blocks a second click while a request is in flight; the
                    // reply, a send error or a connect failure turns it back on.
                    view.setEnabled(false);
                    getConnectionSession().connect();
                } else {
                    // Without a session, for example after detach, nothing is sent and an error
                    // toast appears.
                    ToastHelper.showToast(getContext(), R.string.error_executing_action);
                }
            }
        });

        return view;
    }

    @Override
    public final void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }
}
