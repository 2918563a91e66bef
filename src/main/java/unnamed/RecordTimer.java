/*
 * Counts down the recording time, updating the label on each tick, and when time runs out it stops
 * the recording and turns the button into a play control.
 */
package unnamed;

import android.os.CountDownTimer;

import mobi.evtalor.R;

final class RecordTimer extends CountDownTimer {
	final RecordButtonListener listener;
	
	RecordTimer(RecordButtonListener listener, long maxTime) {
		// Ticks every 100 ms, so remainingMillis can be up to about one tick old when recording is
		// stopped by hand.
		super(maxTime, 100);
		this.listener = listener;
	}

	@Override
	public final void onFinish() {
		listener.dialog.recorder.stopRecording();
		listener.timerView.setText(listener.context.getString(R.string.seconds,
				listener.format.format(0L)));

		listener.button.setImageResource(R.drawable.ic_play_arrow_white_24dp);
		listener.button.setOnClickListener(new PlayRecordingListener(listener));
	}
	@Override
	public final void onTick(long millisUntilFinished) {
		// Stored on the dialog for StopRecordingListener, which subtracts it from maxTime to get
		// the recorded length.
		listener.dialog.remainingMillis = millisUntilFinished;
		listener.timerView.setText(listener.context.getString(R.string.seconds,
				listener.format.format(((double) millisUntilFinished) / 1000)));
	}

}
