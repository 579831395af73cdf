/*
 * Base for parts that load their state once on the task manager's worker before use. load queues
 * the subclass's load() under a lock, counts down a latch, then tells the listener; getters call
 * enforceLoadSync to wait on that latch. Enabling, deleting data and shutdown all go through the
 * subclass's applyEnabled.
 */
package component;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import callback.CompleteListener;
import task.TaskManager;

/**
 * Runs the subclass's load() once on the worker. Getters wait for it with enforceLoadSync.
 */
@AnyThread
public abstract class Component implements ComponentApi
{
    @NonNull
    protected final Context context;
    @NonNull
    protected final TaskManager taskManager;
    @NonNull
    private final CountDownLatch loaded = new CountDownLatch(1);
    /**
     * Guarded by the lock on loaded, so two load calls queued together run the subclass's load()
     * only once.
     */
    private boolean loadStarted = false;

    protected Component(@NonNull final Context context, @NonNull final TaskManager taskManager)
    {
        this.context = context;
        this.taskManager = taskManager;
    }

    @WorkerThread
    protected abstract void load();

    protected abstract void applyEnabled(boolean isEnabled) throws ComponentException;

    @Override
    public final void load(@NonNull final CompleteListener listener)
    {
        taskManager.runOnWorkerThread(() -> {
            synchronized (loaded) {
                if (!loadStarted) {
                    loadStarted = true;
                    load();
                    loaded.countDown();
                }
            }
            // The listener is told outside the lock and on every call, including calls made after
            // the load already ran.
            listener.onComplete();
        });
    }

    @Override
    public final boolean isLoaded()
    {
        return loaded.getCount() == 0;
    }

    /**
     * Waits up to the timeout for the load. On the worker itself, which runs the load, there is
     * nothing to wait for.
     */
    public final void enforceLoadSync(final long timeoutMillis) throws ComponentException
    {
        if (isLoaded()) {
            return;
        }
        try {
            // On the worker the latch is not awaited, since that thread must run the load, so an
            // unloaded component throws at once. On other threads a timeout also ends in the
            // throw.
            if (!taskManager.isWorkerThread() && loaded.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
                return;
            }
        }
        catch (InterruptedException e) {
            // Restores the interrupt flag before the exception below.
            Thread.currentThread().interrupt();
        }
        throw new ComponentException("Component not loaded after " + timeoutMillis + " ms");
    }

    @Override
    public final void setEnabled(final boolean isEnabled) throws ComponentException
    {
        applyEnabled(isEnabled);
    }

    @Override
    public final void deleteData(final boolean disabled) throws ComponentException
    {
        // Disabling first clears every value; enabling again afterwards lets writes resume.
        applyEnabled(false);
        if (!disabled) {
            applyEnabled(true);
        }
    }

    @Override
    public final void shutdown(final boolean deleteData)
    {
        if (deleteData && isLoaded()) {
            deleteData(true);
        }
    }
}
