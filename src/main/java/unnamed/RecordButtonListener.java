/*
 * Handles the first record-button click by starting the recorder, starting a countdown of maxTime
 * that drives the label, and switching the button to stop-recording mode. Its fields are the
 * shared state that the timer and later listeners read through this object.
 */
package unnamed;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.DecimalFormat;

import mobi.evtalor.R;

final class RecordButtonListener implements View.OnClickListener {
	final AudioRecordDialog dialog;
	final Context context;
	final long maxTime;
	final TextView timerView;
	final DecimalFormat format;
	final ImageButton button;

	RecordButtonListener(AudioRecordDialog dialog, Context context, long maxTime, TextView timerView, DecimalFormat format, ImageButton button) {
		this.dialog = dialog;
		this.context = context;
		this.maxTime = maxTime;
		this.timerView = timerView;
		this.format = format;
		this.button = button;
	}
	
	@Override
	public final void onClick(View v) {
		// If the recorder fails to start, the button keeps this listener, so another click tries
		// again.
		if(!dialog.recorder.startRecording()) {
			ToastHelper.showToast(context, R.string.error_executing_action);
			return;
		}
		// The started timer goes to the stop listener so that a manual stop can cancel it before
		// onFinish runs.
		CountDownTimer countDownTimer = new RecordTimer(this, maxTime).start();

		button.setImageResource(R.drawable.ic_stop_white_24dp);
		button.setOnClickListener(new StopRecordingListener(this, countDownTimer));
	}
}
