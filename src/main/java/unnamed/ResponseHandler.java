/*
 * Android Handler that maps pack ids to response listeners and delivers each message's req/resp
 * bundle as a PackEvent. PackDispatchHandler uses the listener's isSync to decide whether
 * handleMessage runs inline or on the looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

public abstract class ResponseHandler extends Handler {
	/**
	 * Keyed by message id, one listener per id; registering the same id again replaces the
	 * listener.
	 */
	public final SparseArray<ResponseListener> listeners;

	protected ResponseHandler() {
		listeners = new SparseArray<>();
	}

	public void clearListeners() {
		listeners.clear();
	}

	public final void registerListener(int messageId, ResponseListener callback) {
		listeners.put(messageId, callback);
	}

	@Override
	public void handleMessage(final Message message) {
		ResponseListener callback = listeners.get(message.what);
		// Messages with no listener for their id are dropped.
		if (callback != null) {
			PackEvent event = new PackEvent<>();
			event.req = message.getData().getParcelable("req");
			event.resp = message.getData().getParcelable("resp");
			callback.onResponse(event);
		}
	}
}
