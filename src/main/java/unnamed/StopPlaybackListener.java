/*
 * Asks the recorder to stop playback; the stop callback set by PlayRecordingListener restores the
 * play state.
 */
package unnamed;

import android.view.View;

final class StopPlaybackListener implements View.OnClickListener{
	final RecordButtonListener listener;
	
	StopPlaybackListener(RecordButtonListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(View v) {
		listener.dialog.recorder.stopPlayback();
	}
}
