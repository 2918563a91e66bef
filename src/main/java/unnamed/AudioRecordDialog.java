/*
 * Builds the audio-message dialog, with a countdown label, a record button whose click handler is
 * swapped as it moves between recording and playback, and send and cancel actions. The button
 * listeners reach the shared AudioRecorder and the remainingMillis field through this object. Send
 * stops the recorder and passes its output path to the listener. The cancel button and the
 * dialog's cancel event both delete any file at that path, and every exit ends in dismiss.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;

import mobi.evtalor.R;

public final class AudioRecordDialog {

	public Dialog dialog;
	AudioRecorder recorder;
	// last remaining time reported by the countdown, used to compute the recorded length
	long remainingMillis;

	public interface AudioSendListener {
		void send(String path);
	}
	
	public AudioRecordDialog(final Context context, final AudioSendListener listener) {
		View dLayout = LayoutInflater.from(context)
				.inflate(R.layout.dialog_audio_record, null);

		TextView timerView = dLayout.findViewById(R.id.timer_view);
		ImageButton recordButton = (ImageButton) dLayout
				.findViewById(R.id.record_button);

		// Maximum recording length in milliseconds, read from a resource integer; the label starts
		// here, so 60000 shows as 60.00 seconds.
		long maxTime = context.getResources().getInteger(
				R.integer.audio_message_max_time);

		// Exactly two fraction digits, so 1500 ms divided by 1000 formats as 1.50, using the
		// default locale's separator.
		DecimalFormat format = new DecimalFormat();
		format.setMinimumFractionDigits(2);
		format.setMaximumFractionDigits(2);
		timerView.setText(context.getString(R.string.seconds,
				format.format(((double) maxTime) / 1000)));

		recorder = new AudioRecorder(context);

		// The listener holds this dialog so that the later button states can reach recorder and
		// remainingMillis.
		recordButton.setOnClickListener(new RecordButtonListener(this, context, maxTime, timerView, format, recordButton));

		dialog = new AlertDialog.Builder(context)
				.setView(dLayout)
				.setPositiveButton(R.string.send,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Sends the path even when nothing was recorded; the listener gets
								// whatever outputPath holds, once a running recording is finished.
								recorder.stopRecording();
								listener.send(recorder.outputPath);
								dismiss();
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The File constructor needs outputPath to be non-null here; only
								// an existing file is deleted.
								File file = new File(recorder.outputPath);
								if (file.exists())
									file.delete();
								dismiss();
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						File file = new File(recorder.outputPath);
						if (file.exists())
							file.delete();
						dismiss();
					}
				}).create();
	}
	
	/**
	 * Calls the recorder's stopAll before closing; the send, cancel and cancel-event paths all end
	 * here.
	 */
	public final void dismiss() {
		recorder.stopAll();
		dialog.dismiss();
	}
}
