package app.identity;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

/**
 * Watches the app's limit ad tracking and tells its listeners when it changes.
 */
@AnyThread
public interface IdentityTracker
{
    void addListener(@NonNull IdentityTrackerListener listener);

    /**
     * On a change, the listeners are told on the executor.
     */
    void setAppLimitAdTracking(boolean enabled);

    /**
     * Forgets the listeners.
     */
    void shutdown();
}
