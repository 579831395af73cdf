/*
 * Tests the run loop of AbstractJob with a job whose first doWork throws TaskFailedException and
 * whose second run asks to run again after 10 ms. Because allowsRetry is true, the failure leads
 * to a second run, and runAgain leads to a third. The completion listener must fire once, with
 * success, after all three runs.
 */
package app.job;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.error.TaskFailedException;
import app.thread.TaskQueue;
import task.TaskManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AbstractJobTest
{
    @Test
    public void failedJobThatAllowsRetryRunsAgainAndRunAgainWaits() throws InterruptedException
    {
        final List<String> finished = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        // A one-element array so the anonymous subclass can count its runs.
        final int[] runs = {0};
        final Job job = new AbstractJob("JobTest", TaskManager.create(), TaskQueue.IO, (finishedJob, success) -> {
            finished.add(String.valueOf(success));
            done.countDown();
        })
        {
            @Override
            protected long getDelay() { return 0L; }

            @Override
            protected boolean allowsRetry() { return true; }

            @Override
            protected void doWork() throws TaskFailedException
            {
                // Run 1 fails, run 2 schedules another run 10 ms later, and run 3 returns normally
                // and ends the job.
                if (++runs[0] == 1) {
                    throw new TaskFailedException("first run fails");
                }
                if (runs[0] == 2) {
                    runAgain(10L);
                }
            }
        };
        job.start();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(3, runs[0]);
        // A single true entry means neither the failed run nor the rescheduling run reported to
        // the listener.
        assertEquals("[true]", finished.toString());
    }
}
