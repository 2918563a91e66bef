/* Stand-in for the Android support library, which no registry here serves: only the members this app calls. */
package android.support.v7.view;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/** Wraps a framework action mode, handing the same wrapper to every callback. */
public class ActionMode {
    private android.view.ActionMode mode;

    public interface Callback {
        boolean onCreateActionMode(ActionMode mode, Menu menu);

        boolean onPrepareActionMode(ActionMode mode, Menu menu);

        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        void onDestroyActionMode(ActionMode mode);
    }

    public static ActionMode start(Activity activity, final Callback callback) {
        final ActionMode wrapper = new ActionMode();
        android.view.ActionMode started = activity.startActionMode(new android.view.ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                wrapper.mode = mode;
                return callback.onCreateActionMode(wrapper, menu);
            }

            @Override
            public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                wrapper.mode = mode;
                return callback.onPrepareActionMode(wrapper, menu);
            }

            @Override
            public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
                return callback.onActionItemClicked(wrapper, item);
            }

            @Override
            public void onDestroyActionMode(android.view.ActionMode mode) {
                callback.onDestroyActionMode(wrapper);
            }
        });
        return started != null ? wrapper : null;
    }

    public void setTitle(CharSequence title) {
        mode.setTitle(title);
    }

    public void invalidate() {
        mode.invalidate();
    }

    public void finish() {
        mode.finish();
    }

    public MenuInflater getMenuInflater() {
        return mode.getMenuInflater();
    }
}
