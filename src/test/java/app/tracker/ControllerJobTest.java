/*
 * Tests that ControllerJob ignores a second start while the first is pending and reports success
 * to its listener exactly once. The worker thread is held by a latch, so the job cannot run before
 * both starts are made and isStarted is checked. Releasing the latch and draining the executor
 * then lets the job finish.
 */
package app.tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import app.job.Job;
import info.AppDetailsImpl;
import task.TaskManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ControllerJobTest
{
    @Test
    public void startedJobReportsSuccessOnceAndIgnoresAnotherStart() throws InterruptedException
    {
        final TaskManager executor = TaskManager.create();
        final TrackerSettings config = TrackerConfig.create(0L, 0L, RuntimeEnvironment.getApplication(), null, null, null, executor,
            "", "", "", false, "", TrackerStoreImpl.create(executor, 100, 128), AppDetailsImpl.createEmpty());
        final List<String> finished = new CopyOnWriteArrayList<>();
        final Job job = ControllerJob.create((finishedJob, success) -> finished.add(finishedJob.getId() + " " + success), config);

        final CountDownLatch hold = new CountDownLatch(1);
        // Blocks the worker until hold is counted down; an interrupt ends the wait early.
        executor.runOnWorkerThread(() -> { try { hold.await(); } catch (InterruptedException ignored) { } });
        job.start();
        job.start();
        assertTrue(job.isStarted());
        hold.countDown();
        TrackerStoreImplTest.drain(executor);
        // One entry with the job id "JobController" shows that the second start added no run.
        assertEquals("[JobController true]", finished.toString());
        // After finishing, the job counts as completed and no longer as started.
        assertTrue(job.isCompleted() && !job.isStarted());
    }
}
