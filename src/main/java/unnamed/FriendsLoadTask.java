/*
 * Reads the friends file on a background thread through FriendsFileReader. On the UI thread, the
 * listener's onStart runs before the read and onLoaded runs after it with the map, which is null
 * when the read failed.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.File;
import java.util.Map;

public final class FriendsLoadTask extends AsyncTask {

    /**
     * Файл друзей.
     */
    File file;

    /**
     * Слушатель загрузки.
     */
    private FriendsLoadListener listener;

    FriendsLoadTask(File file, FriendsLoadListener listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return FriendsFileReader.parseFriendsFile(file);
    }

    @Override
    protected void onPostExecute(Object object) {
        Map result = (Map) object;
        super.onPostExecute(result);
        listener.onLoaded(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onStart();
    }
}
