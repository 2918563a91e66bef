/* Stand-in for the Android support library, which no registry here serves: only the members this app calls. */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * A plain fragment that a framework fragment, its {@link Host}, runs: the host's framework
 * FragmentManager does the real work (containers, back stack, saved state, menus, results).
 */
public class Fragment {
    private Host host;

    /** The framework fragment that carries a support fragment through its lifecycle. */
    public static class Host extends android.app.Fragment {
        private static final String TARGET_CLASS = "android.support.v4.app.Fragment.class";
        private Fragment target;

        public Host() {
        }

        static Host of(Fragment fragment) {
            if (fragment.host == null) {
                final Host host = new Host();
                host.target = fragment;
                fragment.host = host;
                final Bundle arguments = new Bundle();
                arguments.putString(TARGET_CLASS, fragment.getClass().getName());
                host.setArguments(arguments);
            }
            return fragment.host;
        }

        /** The support fragment, made again from its class name when the framework restores this host. */
        Fragment target() {
            if (target == null) {
                try {
                    // The restored fragment gets only its no-argument constructor, with no
                    // arguments; the library restores its arguments and fails with
                    // Fragment.InstantiationException instead.
                    target = (Fragment) Class.forName(getArguments().getString(TARGET_CLASS)).getConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                target.host = this;
            }
            return target;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            target().onAttach(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            target().onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return target().onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            target().onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            target().onActivityCreated(savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            target().onStart();
        }

        @Override
        public void onStop() {
            super.onStop();
            target().onStop();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            target().onDestroyView();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            target().onDestroy();
        }

        @Override
        public void onDetach() {
            super.onDetach();
            target().onDetach();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            target().onSaveInstanceState(outState);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            target().onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
            target().onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);
            target().onPrepareOptionsMenu(menu);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            return target().onOptionsItemSelected(item);
        }
    }

    Host host() {
        return Host.of(this);
    }

    public final FragmentActivity getActivity() {
        return host != null ? (FragmentActivity) host.getActivity() : null;
    }

    public Context getContext() {
        return host != null ? host.getContext() : null;
    }

    public final Resources getResources() {
        return host().getResources();
    }

    public final String getString(int resId) {
        return host().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return host().getString(resId, formatArgs);
    }

    public View getView() {
        return host != null ? host.getView() : null;
    }

    public final FragmentManager getChildFragmentManager() {
        // This returns a new wrapper on every call, unlike the library, which returns the same
        // manager each time.
        return new FragmentManager(host().getChildFragmentManager());
    }

    public void setHasOptionsMenu(boolean hasMenu) {
        host().setHasOptionsMenu(hasMenu);
    }

    public void setMenuVisibility(boolean menuVisible) {
        host().setMenuVisibility(menuVisible);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        host().setUserVisibleHint(isVisibleToUser);
    }

    public void startActivity(Intent intent) {
        host().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        host().startActivityForResult(intent, requestCode);
    }

    public void onAttach(Context context) {
        final Activity activity = host().getActivity();
        if (activity != null) {
            onAttach(activity);
        }
    }

    @Deprecated
    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    public void onPrepareOptionsMenu(Menu menu) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}
