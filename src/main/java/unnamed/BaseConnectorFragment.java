/*
 * Base for fragments that run one request over a connection session owned by the host activity. On
 * attach it casts the context to three host interfaces. Subclasses then reach the session, its
 * client, and the host's progress and loading callbacks only through the final helpers here.
 * Detaching clears only the connection provider, so the session helpers return null afterwards
 * while the other two host references stay set.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;

public abstract class BaseConnectorFragment extends Fragment {

    private ConnectorProvider connectionProvider;
    private ProgressHost progressHost;
    private RequestProgressListener loadingHost;

    /**
     * True when the text is not a full match for the platform e-mail pattern; callers reject empty
     * input before calling this.
     */
    protected static boolean isInvalidEmail(CharSequence email) {
        return !Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public abstract void setSubmitEnabled(boolean enabled);

    protected final ProfileLoader getConnectionSession() {
        if (connectionProvider != null) {
            return connectionProvider.getConnection();
        }
        return null;
    }

    protected final ChatClient getRequestConnector() {
        ProfileLoader connect = getConnectionSession();
        return connect != null ? connect.client : null;
    }

    protected final void releaseSession() {
        if (getConnectionSession() == null) {
            return;
        }
        getConnectionSession().disconnect();
    }

    /**
     * Unlike the loading helpers this has no null check, so it relies on attach having run.
     */
    protected final void clearProgress() {
        progressHost.onDone();
    }

    protected final void showLoading() {
        if (loadingHost != null) {
            loadingHost.showProgress();
        }
    }

    protected final void hideLoading() {
        if (loadingHost != null) {
            loadingHost.hideProgress();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On M and later onAttach(Context) already attaches the hosts, so this overload only does
        // it on older releases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            attachHosts(activity);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachHosts(context);
    }

    private void attachHosts(Context context) {
        try {
            connectionProvider = (ConnectorProvider) context;
            progressHost = (ProgressHost) context;
            loadingHost = (RequestProgressListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ConnectorProvider");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        connectionProvider = null;
    }
}
