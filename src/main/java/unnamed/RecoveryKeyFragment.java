/*
 * Lets the user request a recovery key for an existing profile by e-mail. A click validates the
 * address, registers a response listener on the session's endpoint handler, installs a connector
 * listener, disables the clicked button and connects. Once connected, it sends a restore request
 * with the current language and the e-mail. On success the key's expiry time and the e-mail are
 * written to default shared preferences under recovery_key_ttl and recovery_email, which
 * RestoreProfileFragment reads for its countdown and prompt. Other statuses show a toast, and
 * every reply releases the session and re-enables the button.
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

import mobi.evtalor.R;
import mobi.evtalor.connector.pack.impl.resp.RestoreProfileResp;

public final class RecoveryKeyFragment extends BaseConnectorFragment {

    private EditText emailField;
    private Button submitButton;

    @Override
    public final void setSubmitEnabled(boolean enabled) {
        // Must not run before onCreateView has set submitButton.
        submitButton.setEnabled(enabled);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recovery_key, container, false);
        emailField = view.findViewById(R.id.email);
        submitButton = view.findViewById(R.id.recovery_key_button);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                final String email = emailField.getText().toString();
                // Empty input is ignored silently; malformed input gets a toast.
                if (TextUtils.isEmpty(email)) {
                    return;
                }

                if (isInvalidEmail(email)) {
                    ToastHelper.showToast(getContext(), R.string.invalid_email);
                    return;
                }

                ProfileLoader connectionSession = getConnectionSession();
                if (connectionSession != null) {
                    // Registered before connecting so it is already listening when the request
                    // goes out; RestoreProfileFragment uses the same code for the same reply type.
                    connectionSession.endpoint.handler.registerListener(35, new AsyncResponseListener<Void, RestoreProfileResp>() {
                        @Override
                        public void onResponse(PackEvent<Void, RestoreProfileResp> response) {
                            hideLoading();
                            // Statuses map to toasts differently from the creation screen: here 2
                            // means not found and 4 invalid e-mail, and unlisted values such as 3
                            // show nothing.
                            switch (response.resp.status) {
                                case 0:
                                    // Stored as an absolute time, e.g. now 2,000,000 plus
                                    // keyLifetime 300,000 gives 2,300,000; RestoreProfileFragment
                                    // subtracts the current time again to size its countdown.
                                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                                            .putLong("recovery_key_ttl", System.currentTimeMillis() + response.resp.keyLifetime)
                                            .apply();
                                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                                            .putString("recovery_email", response.resp.email)
                                            .apply();
                                    ToastHelper.showToast(getContext(), getString(R.string.recovery_key_sent, response.resp.email));
                                    // Only success tells the host the step is done.
                                    clearProgress();
                                    break;
                                case 2:
                                    ToastHelper.showToast(getContext(), R.string.profile_not_found);
                                    break;
                                case 1:
                                    ToastHelper.showToast(getContext(), R.string.recovery_profile_error);
                                    break;
                                case 4:
                                    ToastHelper.showToast(getContext(), R.string.invalid_email);
                                    break;
                                case 5:
                                    ToastHelper.showToast(getContext(), R.string.profile_blocked);
                                    break;
                            }
                            // Cleanup runs for every reply, success included; view here is the
                            // clicked button.
                            releaseSession();
                            view.setEnabled(true);
                        }
                    });

                    // Each click installs a new connector listener bound to this e-mail and
                    // button.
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
                            // Unlike the creation screen, nothing here needs the activity, so only
                            // the client is checked.
                            if (getRequestConnector() == null) {
                                return;
                            }
                            String language = LanguageNames.getCurrentLanguage();
                            // The send callback only confirms the packet went out; showLoading is
                            // posted to the UI thread and skipped without an activity.
                            getRequestConnector().sendNow(new RestoreProfilePack(
                                    new RestoreProfileRequest(
                                            language,
                                            email
                                    )), new SendListener() {
                                @Override
                                public void onSuccess(Object o) {
                                    if (getActivity() != null) {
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
                                    // button, as the response path would.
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
                            // A connection failure shows a toast and re-enables the button if the
                            // fragment is still attached.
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
                    // The button stays disabled until a reply, a send error or a connect failure.
                    view.setEnabled(false);
                    getConnectionSession().connect();
                } else {
                    // No session, for example after detach, means no request and an error toast.
                    ToastHelper.showToast(getContext(), R.string.error_executing_action);
                }
            }
        });

        return view;
    }
}
