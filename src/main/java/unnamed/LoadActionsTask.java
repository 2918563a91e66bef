/*
 * Loads a user's action list off the main thread, then hands the result to a callback on the main
 * thread.
 */
package unnamed;

import android.os.AsyncTask;

public final class LoadActionsTask extends AsyncTask<Void, Void, ActionList> {
    private ActionsParser store;
    private Long userId;
    private LoadCallback callback;

    public LoadActionsTask(ActionsParser store, Long userId, LoadCallback callback) {
        this.store = store;
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    protected final ActionList doInBackground(Void[] objects) {
        // Runs on the AsyncTask worker thread; the parser's result, including null, goes straight
        // to onPostExecute.
        return store.loadActions(userId);
    }

    @Override
    protected final void onPostExecute(ActionList result) {
        super.onPostExecute(result);
        // Runs on the main thread, so the callback may touch views.
        callback.onLoaded(result);
    }
}
