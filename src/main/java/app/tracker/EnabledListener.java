package app.tracker;

import androidx.annotation.AnyThread;
import androidx.annotation.WorkerThread;

/**
 * TrackerController acts only on disabling; enabling is ignored.
 */
@AnyThread
public interface EnabledListener
{
    /**
     * @param isEnabled Enabled or disabled
     */
    @WorkerThread
    void onEnabledChanged(boolean isEnabled);
}
