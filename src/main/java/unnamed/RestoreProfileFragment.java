/*
 * Final step of recovery: the user enters the key sent by e-mail, and a successful restore saves a
 * new profile and closes the activity with that profile's index. The view shows the e-mail and a
 * countdown built from recovery_email and recovery_key_ttl, the preferences RecoveryKeyFragment
 * writes. A click registers a response listener, installs a connector listener, disables the
 * button and connects. Once connected, it sends a restore request carrying only the key. Besides
 * the base hosts, the context must implement ProviderHolder, whose provider supplies profile
 * storage.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import mobi.evtalor.R;
import mobi.evtalor.connector.pack.impl.resp.RestoreProfileResp;
import mobi.evtalor.profile.model.ReelProfile;

public final class RestoreProfileFragment extends BaseConnectorFragment {

    // Formats the remaining key lifetime as minutes and seconds.
    private static final SimpleDateFormat TIMER_FORMAT = new SimpleDateFormat("mm:ss", Locale.getDefault());

    static {
        // Formatting a millisecond count as a UTC time shows it as a duration with no local
        // offset: 125,000 ms prints 02:05. Hours are not shown, so 3,725,000 ms also prints 02:05.
        TIMER_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private Button restoreButton;
    private EditText keyField;
    /**
     * Created in each onCreateView and cancelled in onDestroyView.
     */
    private CountDownTimer expiryTimer;
    /**
     * Set on attach from the host's ProviderHolder; used to build and save the restored profile.
     */
    ReelProfileStore profileStorage;

    @Override
    public final void setSubmitEnabled(boolean enabled) {
        restoreButton.setEnabled(enabled);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // On M and later onAttach(Context) already fetches the storage provider.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            attachProfileStorageProvider(activity);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        attachProfileStorageProvider(context);
    }

    /**
     * If the context does not implement ProviderHolder, this throws a ClassCastException with the
     * context's text in the message.
     */
    private void attachProfileStorageProvider(Context context) {
        try {
            this.profileStorage = ((ProviderHolder)context).getProvider();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ProfileStorageProvider");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_restore_profile, container, false);
        TextView emailView = view.findViewById(R.id.email);
        keyField = view.findViewById(R.id.key);
        restoreButton = view.findViewById(R.id.restore_button);

        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                String key = keyField.getText().toString();
                // An empty key is ignored without a toast, and no format check is made.
                if (TextUtils.isEmpty(key)) {
                    return;
                }

                final String finalKey = key;
                ProfileLoader connectionSession = getConnectionSession();
                // Without a session nothing is registered or sent.
                if (connectionSession == null) {
                    ToastHelper.showToast(getContext(), R.string.error_executing_action);
                    return;
                }
                // Listens for the same reply type as RecoveryKeyFragment, under the same code.
                connectionSession.endpoint.handler.registerListener(35, new AsyncResponseListener<Void, RestoreProfileResp>() {
                    @Override
                    public void onResponse(PackEvent<Void, RestoreProfileResp> response) {
                        hideLoading();
                        // Only 0, 1 and 3 are handled; any other status shows nothing but still
                        // reaches the cleanup below.
                        switch (response.resp.status) {
                            case 0:
                                // The server's device id, user id and e-mail are applied to the
                                // storage's default profile, its name is derived from the e-mail,
                                // and the result is added to storage.
                                ReelProfile profile = profileStorage.getDefaultProfile();
                                profile.setDeviceId(response.resp.deviceId);
                                profile.setUserId(response.resp.userId);
                                profile.setEmail(response.resp.email);
                                profile.setName(ReelProfile.getNameOrDefault(response.resp.email));
                                profileStorage.addProfile(profile);
                                // The stored recovery e-mail and expiry are removed once the key
                                // is used, so a later visit to this screen starts without them.
                                PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                                        .remove("recovery_key_ttl")
                                        .apply();
                                PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                                        .remove("recovery_email")
                                        .apply();
                                if (getActivity() != null) {
                                    Intent intent = new Intent();
                                    // The caller receives RESULT_OK and the profile's position in
                                    // storage under profileIndex, then the activity finishes.
                                    intent.putExtra("profileIndex", profileStorage.indexOf(profile));
                                    getActivity().setResult(Activity.RESULT_OK, intent);
                                    getActivity().finish();
                                }
                                break;
                            case 1:
                                ToastHelper.showToast(getContext(), R.string.recovery_profile_error);
                                break;
                            case 3:
                                ToastHelper.showToast(getContext(), R.string.invalid_key);
                                break;
                        }
                        // Cleanup runs for every reply, even after finish on success; view is the
                        // clicked button.
                        releaseSession();
                        view.setEnabled(true);
                    }
                });

                // Each click replaces the session's listener with one bound to this key and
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
                        // If the session was released while connecting, nothing is sent.
                        if (getRequestConnector() != null) {
                            getRequestConnector().sendNow(new RestoreProfilePack(new RestoreProfileRequest(finalKey)), new SendListener() {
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
                                    // A failed send releases the session and re-enables the button
                                    // on the UI thread if the fragment is still attached.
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
                    }

                    @Override
                    public final void onDisconnected() {

                    }

                    @Override
                    public final void onConnectFailed() {
                        // A failed connection shows a toast and re-enables the button while an
                        // activity is attached.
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
                // Disabled until a reply, a send error or a connect failure turns it back on.
                view.setEnabled(false);
                getConnectionSession().connect();
            }
        });
        // Shows the e-mail saved by RecoveryKeyFragment, or an empty string if none was saved.
        emailView.setText(getString(R.string.enter_recovery_key, PreferenceManager.getDefaultSharedPreferences(getContext()).getString("recovery_email", "")));
        final TextView timerView = view.findViewById(R.id.key_timer);
        // The duration is the stored expiry minus now, ticking each second: expiry 2,300,000 at
        // now 2,000,000 counts down from about 05:00. With no stored expiry the default 0 gives a
        // negative duration, and the timer finishes at once, showing key_expired.
        expiryTimer = new CountDownTimer(PreferenceManager.getDefaultSharedPreferences(getContext()).getLong("recovery_key_ttl", 0) - System.currentTimeMillis(), 1000) {
            @Override
            public void onFinish() {
                timerView.setText(R.string.key_expired);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                timerView.setText(getString(R.string.key_timer, TIMER_FORMAT.format(millisUntilFinished)));
            }
        }.start();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so it no longer writes to the destroyed view's timer text.
        if (expiryTimer != null) {
            expiryTimer.cancel();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // keyField was assigned in onCreateView, which runs before this, so focus lands on the key
        // input.
        keyField.requestFocus();
    }
}
