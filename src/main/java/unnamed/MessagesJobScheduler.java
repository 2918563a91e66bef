/*
 * Schedules MessagesJobService to run once through JobScheduler after the given delay in
 * milliseconds.
 */
package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import mobi.evtalor.receiver.messages.MessagesJobService;

public final class MessagesJobScheduler {

    public static void scheduleJob(Context context, long interval) {
        ComponentName serviceComponent = new ComponentName(context, MessagesJobService.class);
        // Job id 0 is fixed, so scheduling again replaces the pending job; equal minimum latency
        // and deadline make it run at about interval milliseconds.
        JobInfo.Builder builder = new JobInfo.Builder(0, serviceComponent);
        builder.setMinimumLatency(interval);
        builder.setOverrideDeadline(interval);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            jobScheduler.schedule(builder.build());
        }
    }
}
