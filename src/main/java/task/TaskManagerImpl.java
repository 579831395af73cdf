/*
 * Runs every submitted task on one daemon thread of a ScheduledThreadPoolExecutor, wrapping each
 * task in guard so failures go to the exception listeners instead of escaping the task.
 */
package task;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.task.ExceptionListener;

@AnyThread
final class TaskManagerImpl implements TaskManager
{
    @NonNull
    private final List<ExceptionListener> exceptionListeners = new CopyOnWriteArrayList<>();
    @NonNull
    private final ScheduledThreadPoolExecutor executor;
    /**
     * Set by the thread factory when the pool creates its thread, and volatile so that
     * isWorkerThread sees it from any thread; it is null until the first submission makes the pool
     * start a thread.
     */
    private volatile Thread worker;

    private TaskManagerImpl()
    {
        executor = new ScheduledThreadPoolExecutor(1, runnable -> {
            final Thread thread = new Thread(runnable, "TaskManager");
            // Daemon, so pending tasks do not keep the JVM alive.
            thread.setDaemon(true);
            worker = thread;
            return thread;
        });
    }

    @NonNull
    static TaskManager create()
    {
        return new TaskManagerImpl();
    }

    @NonNull
    private Runnable guard(@NonNull final Runnable task)
    {
        return () -> {
            try {
                task.run();
            }
            catch (Throwable e) {
                // With no listeners the throwable is dropped; catching it here also keeps it out
                // of the executor's future.
                for (final ExceptionListener listener : exceptionListeners) {
                    listener.uncaughtException(Thread.currentThread(), e);
                }
            }
        };
    }

    @Override
    public void runOnWorkerThread(@NonNull final Runnable task)
    {
        executor.execute(guard(task));
    }

    @NonNull
    @Override
    public Future<?> runOnWorkerThreadDelayed(@NonNull final Runnable task, final long delayMillis)
    {
        return executor.schedule(guard(task), Math.max(0L, delayMillis), TimeUnit.MILLISECONDS);
    }

    @Override
    public boolean isWorkerThread()
    {
        return Thread.currentThread() == worker;
    }

    @Override
    public void addExceptionListener(@NonNull final ExceptionListener listener)
    {
        // Removing first keeps a listener registered only once, and adding it again moves it to
        // the end of the call order.
        exceptionListeners.remove(listener);
        exceptionListeners.add(listener);
    }

    @Override
    public void reset()
    {
        executor.getQueue().clear();
    }
}
