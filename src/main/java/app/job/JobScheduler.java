package app.job;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

/**
 * Runs jobs and is told when each run of a job finishes.
 */
@AnyThread
public interface JobScheduler
{
    /**
     * Called once per run, on the executor, when the run finishes.
     */
    @WorkerThread
    void onJobFinished(@NonNull Job job, boolean success);
}
