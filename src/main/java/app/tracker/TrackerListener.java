/*
 * Callback for feature-flag changes and installed-app additions, which TrackerStoreImpl delivers
 * from tasks it posts to its worker thread.
 */
package app.tracker;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import model.InstalledApp;

@AnyThread
public interface TrackerListener {
    @WorkerThread
    void onFlagChanged(@NonNull String name, boolean enabled);

    @WorkerThread
    void onInstalledApp(@NonNull InstalledApp app);
}
