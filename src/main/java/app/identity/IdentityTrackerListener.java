/*
 * Declares the callback that receives the new app limit ad tracking value when it changes.
 */
package app.identity;

import androidx.annotation.AnyThread;
import androidx.annotation.WorkerThread;

@AnyThread
public interface IdentityTrackerListener
{
    /**
     * Called on the executor when the app's limit ad tracking changes.
     */
    @WorkerThread
    void onAppLimitAdTrackingChanged(boolean enabled);
}
