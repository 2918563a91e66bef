/*
 * Abstract base for fragments that need the hosting activity's connection. When attached, the host
 * is cast to ConnectorProvider and kept until detach, and the connection, its client and the
 * connected state are read through it on every call rather than cached. Subclasses supply the
 * three online-state hooks, which the host can drive as its connection changes.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;

public abstract class ConnectorFragment extends Fragment {
    private ConnectorProvider connectorProvider;

    public ConnectorFragment() { }

    /**
     * Null-safe: a missing Editable yields an empty string, so callers never have to handle a null
     * result.
     */
    public static String textOf(final Editable editable) {
        if (editable != null) {
            return editable.toString();
        }

        return "";
    }

    public abstract void setOnline();

    public abstract void setOffline();

    public abstract void refreshOnline();

    protected final ProfileLoader getConnection() {
        // Returns null before onAttach and after onDetach, when no provider is held.
        if (connectorProvider != null)
            return connectorProvider.getConnection();

        return null;
    }

    protected final ChatClient getConnectedTarget() {
        final ProfileLoader connection = getConnection();
        if (connection != null)
            return connection.client;

        return null;
    }

    protected final boolean isConnected() {
        final ProfileLoader connection = getConnection();
        // True only when a connection exists and its client reports itself connected; false
        // whenever the fragment is detached.
        return (connection != null && connection.client.isConnected());
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // Assigns only on platforms before API 23; the Context overload below assigns on every
        // version, so newer platforms rely on that one alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                connectorProvider = (ConnectorProvider) activity;
            } catch (final ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement ConnectorProvider");
            }
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // A host that does not implement ConnectorProvider fails at attach time, with a message
        // naming the host.
        try {
            connectorProvider = (ConnectorProvider) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ConnectorProvider");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops the fragment from holding the activity once detached and
        // makes the getters above return null.
        connectorProvider = null;
    }

}
