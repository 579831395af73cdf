/*
 * Declares the hooks for being told about limit ad tracking changes, and a way to stop the
 * tracker.
 */
package app.identity;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

/**
 * Would tell its listeners when the app's limit ad tracking changes. In this build that setting
 * comes only from the host, and reaches the controller through the TrackerStore, so nothing here
 * tells them.
 */
@AnyThread
public interface IdentityTracker
{
    void addListener(@NonNull IdentityTrackerListener listener);

    void shutdown();
}
