/*
 * Singleton helper that returns the JobScheduler's list of jobs pending for the calling app, typed
 * as a raw List.
 */
package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import java.util.List;

public final class PendingJobsReader {
   public static final PendingJobsReader INSTANCE = new PendingJobsReader();

   public final List getPendingJobs(JobScheduler scheduler) {
      List<JobInfo> pendingJobs = scheduler.getAllPendingJobs();
      return pendingJobs;
   }
}
