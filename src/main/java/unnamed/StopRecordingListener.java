/*
 * Stops an ongoing recording when the button is clicked, shows how long it ran, and turns the
 * button into a play control.
 */
package unnamed;

import android.os.CountDownTimer;
import android.view.View;

import mobi.evtalor.R;

final class StopRecordingListener implements View.OnClickListener {
	final RecordButtonListener listener;
	final CountDownTimer timer;
	
	StopRecordingListener(RecordButtonListener listener, CountDownTimer timer) {
		this.listener = listener;
		this.timer = timer;
	}

	@Override
	public final void onClick(View v) {
		// Cancelling first keeps onFinish from stopping the recording again or resetting the label
		// to zero; for example, maxTime 60000 and a last tick of 42300 show 17.70 seconds.
		timer.cancel();
		listener.dialog.recorder.stopRecording();
		// show the length that was actually recorded
		listener.timerView.setText(listener.context.getString(
				R.string.seconds,
				listener.format.format(((double) (listener.maxTime - listener.dialog.remainingMillis)) / 1000)));

		listener.button.setImageResource(R.drawable.ic_play_arrow_white_24dp);
		listener.button.setOnClickListener(new PlayRecordingListener(listener));
	}
}
