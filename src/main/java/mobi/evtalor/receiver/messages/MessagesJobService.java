package mobi.evtalor.receiver.messages;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import mobi.evtalor.ChatApplication;
import mobi.evtalor.R;

import unnamed.MessagesJobScheduler;
import unnamed.ProfilePresenceSync;

public class MessagesJobService extends JobService {

    /**
     * Downloads presence, then schedules the next run itself, so each run queues the following
     * one.
     */
    @Override public boolean onStartJob(final JobParameters jobParameters) {
        // The download blocks until each profile's session ends, so it runs off the main thread
        // and reports the job finished when it is done.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new ProfilePresenceSync().downloadPresenceForProfiles(
                        ((ChatApplication) getApplication()).connectionManager,
                        ((ChatApplication) getApplication()).profileService,
                        ((ChatApplication) getApplication()).profileStore);
                final Context context = getApplicationContext();
                final int intervalMillis = context.getResources()
                        .getInteger(R.integer.presence_messages_interval);
                // The interval comes from a resource and is passed through unchanged as milliseconds.
                MessagesJobScheduler.scheduleJob(context, intervalMillis);
                jobFinished(jobParameters, false);
            }
        }).start();
        return true;  // true means we are still working in background
    }

    @Override public boolean onStopJob(JobParameters jobParameters) {
        // Asking for a reschedule on stop keeps syncing going after the system interrupts the job.
        return true;  // true means the job should be rescheduled
    }
}
