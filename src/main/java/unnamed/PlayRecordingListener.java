/*
 * Handles a record-button click in the playback state by playing the recorded file and turning the
 * button into a stop control. It installs callbacks that put the button back into this play state
 * once playback completes or the recorder reports a stop.
 */
package unnamed;

import android.media.MediaPlayer;
import android.view.View;

import mobi.evtalor.R;

final class PlayRecordingListener implements View.OnClickListener {
	final RecordButtonListener listener;
	
	PlayRecordingListener(RecordButtonListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(View v) {
		MediaPlayer mp = listener.dialog.recorder
				.playAudio(listener.dialog.recorder.outputPath);

		// A null player gets no completion callback, and an error toast is shown instead.
		if (mp != null)
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public final void onCompletion(MediaPlayer mp) {
					listener.button.setImageResource(R.drawable.ic_play_arrow_white_24dp);
					listener.button.setOnClickListener(new PlayRecordingListener(listener));
				}
			});
		else {
			ToastHelper.showToast(listener.context, R.string.error_executing_action);
		}

		// Replaces any earlier stop callback; like the completion callback, it restores the play
		// icon and a fresh play listener, so the recording can be replayed.
		listener.dialog.recorder.listener = new AudioRecorder.StopListener() {
			@Override
			public final void onStopped() {
				listener.button.setImageResource(R.drawable.ic_play_arrow_white_24dp);
				listener.button.setOnClickListener(new PlayRecordingListener(listener));
			}
		};

		listener.button.setImageResource(R.drawable.ic_stop_white_24dp);
		listener.button.setOnClickListener(new StopPlaybackListener(listener));
	}
	
}
