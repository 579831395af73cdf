package app.tracker;

import androidx.annotation.AnyThread;
import androidx.annotation.WorkerThread;

/**
 * Each registration is called at most once, on the executor, once an init response exists.
 */
@AnyThread
public interface ReadyCallback
{
    /**
     * Called once the init response is available
     */
    @WorkerThread
    void onReady();
}
