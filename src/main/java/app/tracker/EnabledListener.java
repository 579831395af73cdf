package app.tracker;

import androidx.annotation.AnyThread;
import androidx.annotation.WorkerThread;

/**
 * TrackerController acts only on waking; going to sleep is ignored.
 */
@AnyThread
public interface EnabledListener
{
    /**
     * @param isSleep True when put to sleep, false when woken
     */
    @WorkerThread
    void onSleepChanged(boolean isSleep);
}
