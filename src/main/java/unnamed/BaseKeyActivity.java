package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import mobi.evtalor.ChatApplication;
import mobi.evtalor.R;

/**
 * Hosts the fragment that asks for an e-mail and then the one that takes the key sent to it:
 * createFragment() picks the step, and onDone() moves on once the key was sent.
 */
public abstract class BaseKeyActivity extends FragmentActivity
        implements ConnectorProvider, ProgressHost, RequestProgressListener, ProviderHolder {

    private View progressView;

    protected abstract BaseConnectorFragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtils.getThemeStyle(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key);
        progressView = findViewById(R.id.progress);
        if (savedInstanceState == null) {
            onDone();
        }
    }

    @Override
    protected void onDestroy() {
        getConnection().disconnect();
        super.onDestroy();
    }

    @Override
    public ProfileLoader getConnection() {
        return ((ChatApplication) getApplication()).connectionManager;
    }

    @Override
    public ReelProfileStore getProvider() {
        return ((ChatApplication) getApplication()).profileStore;
    }

    @Override
    public void onDone() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, createFragment()).commit();
    }

    @Override
    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressView.setVisibility(View.GONE);
    }
}
