/*
 * A callback run on the worker with the new opt out flag.
 */
package app.tracker;

import androidx.annotation.AnyThread;
import androidx.annotation.WorkerThread;

/**
 * Told when the app's opt out (app limit ad tracking) changes.
 */
@AnyThread
public interface OptOutListener
{
    @WorkerThread
    void onOptOutChanged(boolean optOut);
}
