/*
 * Screen for entering a profile-creation key, showing an email label and a countdown read from
 * shared preferences. A click registers CreateProfileResponseHandler on the session endpoint,
 * installs a ConnectionStateListener carrying the key, then connects. That listener sends the
 * request once connected, and the handler either saves the profile and finishes the activity or
 * reports an error. profileStorage comes from the host, which must be a ProviderHolder.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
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

public final class KeyPendingFragment extends BaseConnectorFragment
{

    /**
     * Remaining milliseconds are formatted as minutes and seconds. For example 125000 shows "02:05".
     */
    private static final SimpleDateFormat timerFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());

    static {
        // UTC keeps the duration from being shifted by the local zone offset.
        timerFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    /**
     * Supplied by the host during attachment and used by CreateProfileResponseHandler to save the
     * new profile.
     */
    ReelProfileStore profileStorage;
    private EditText keyField;
    private Button createButton;
    private CountDownTimer keyTimer;

    @Override
    public final void setSubmitEnabled(boolean flag)
    {
        // createButton is assigned in onCreateView, so this needs the view to exist first.
        createButton.setEnabled(flag);
    }

    @Override
    public final void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Only below API 23 does this overload assign profileStorage; the Context overload assigns
        // at every level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            try
            {
                profileStorage = ((ProviderHolder) activity).getProvider();
            }
            catch (ClassCastException e)
            {
                throw new ClassCastException(activity.toString() + " must implement ProfileStorageProvider");
            }
        }
    }

    @Override
    public final void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            profileStorage = ((ProviderHolder) context).getProvider();
        }
        catch (ClassCastException e)
        {
            // A host that is not a ProviderHolder fails at attach time rather than later, when a
            // profile is saved.
            throw new ClassCastException(context.toString() + " must implement ProfileStorageProvider");
        }
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View v = inflater.inflate(R.layout.fragment_create_profile, container, false);
        TextView emailView = v.findViewById(R.id.email);
        keyField = v.findViewById(R.id.key);
        createButton = v.findViewById(R.id.create_button);
        createButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view)
            {
                String key = keyField.getText().toString();
                // An empty key does nothing: no toast, and the button stays enabled.
                if (!TextUtils.isEmpty(key))
                {
                    if (getConnectionSession() == null)
                    {
                        ToastHelper.showToast(getContext(), R.string.error_executing_action);
                        return;
                    }
                    // The response handler and connection listener are installed before connect()
                    // so the connection callbacks and the reply find them.
                    getConnectionSession().endpoint.handler.registerListener(50, new CreateProfileResponseHandler(KeyPendingFragment.this, view));
                    getConnectionSession().listener = new ConnectionStateListener(KeyPendingFragment.this, key);
                    // The button stays disabled until CreateProfileResponseHandler, which receives
                    // this same view, re-enables it after a reply.
                    view.setEnabled(false);
                    getConnectionSession().connect();
                }
            }

        });
        // An email missing from preferences fills the placeholder with an empty string.
        emailView.setText(getString(R.string.enter_creation_key,
            PreferenceManager.getDefaultSharedPreferences(getContext()).getString("creation_email", "")
        ));
        final TextView timerView = v.findViewById(R.id.key_timer);
        // The duration is the stored expiry minus now, ticking each second. A missing TTL reads as
        // 0, giving a negative duration that CountDownTimer ends at once through onFinish.
        keyTimer = (new CountDownTimer(PreferenceManager.getDefaultSharedPreferences(getContext()).getLong("creation_key_ttl", 0L) - System.currentTimeMillis(), 1000L) {

            @Override
            public final void onFinish()
            {
                timerView.setText(R.string.key_expired);
            }

            @Override
            public final void onTick(long l)
            {
                timerView.setText(getString(R.string.key_timer, new Object[] {
                    timerFormat.format(Long.valueOf(l))
                }));
            }

        }).start();
        return v;
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        if (keyTimer != null)
        {
            // Stops onTick from writing to timerView after the view is gone; onCreateView builds a
            // new timer next time.
            keyTimer.cancel();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle)
    {
        keyField.requestFocus();
    }


}
