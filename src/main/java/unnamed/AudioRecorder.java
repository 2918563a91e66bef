/*
 * Records microphone audio to a 3GP file and plays audio files back, holding at most one
 * MediaRecorder and one MediaPlayer. Each start releases the previous instance first, and each
 * failure releases the half-built one, so both fields are either null or the current instance.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;

public final class AudioRecorder {
    public StopListener listener;
    private MediaPlayer player;
    private MediaRecorder recorder;
    String outputPath;

    public interface StopListener {
        void onStopped();
    }

    /**
     * The output path is fixed once, from the construction time in milliseconds, so every
     * recording made by the same instance overwrites one file in the app's external music
     * directory.
     */
    public AudioRecorder(Context context) {
        File musicStorageDir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        String fileTitle = String.format("%s.3gp", System.currentTimeMillis());
        this.outputPath = new File(musicStorageDir, fileTitle).getAbsolutePath();
    }

    private void releaseRecorder() {
        if (this.recorder != null) {
            this.recorder.release();
            this.recorder = null;
        }
    }

    private void releasePlayer() {
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
    }

    /**
     * Returns the started player, or null when the path cannot be set, prepared or started; the
     * object stays owned here and is released by the next playAudio or stopPlayback.
     */
    public final MediaPlayer playAudio(String path) {
        try {
            releasePlayer();
            this.player = new MediaPlayer();
            this.player.setDataSource(path);
            this.player.prepare();
            this.player.start();
            return this.player;
        } catch (Exception e) {
            releasePlayer();
            return null;
        }
    }

    public final boolean startRecording() {
        try {
            releaseRecorder();
            this.recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, format, file and encoder, then prepare and
            // start; an out-of-order call throws and the catch returns false.
            this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            this.recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            this.recorder.setOutputFile(this.outputPath);
            this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            this.recorder.prepare();
            this.recorder.start();
            return true;
        } catch (Exception e) {
            releaseRecorder();
            return false;
        }
    }

    public final void stopRecording() {
        if (this.recorder != null) {
            // MediaRecorder.stop throws if nothing was recorded; that file is no record.
            try {
                this.recorder.stop();
            } catch (RuntimeException e) {
                new File(this.outputPath).delete();
            }
        }
        releaseRecorder();
    }

    /**
     * Calls the listener even when nothing was playing, so stopAll always reports a stop.
     */
    public final void stopPlayback() {
        if (this.player != null) {
            this.player.stop();
        }
        releasePlayer();
        if (this.listener != null) {
            this.listener.onStopped();
        }
    }

    public final void stopAll() {
        stopRecording();
        stopPlayback();
    }
}
