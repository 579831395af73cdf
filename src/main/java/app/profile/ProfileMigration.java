/*
 * Reads the running app's version name from the package manager and writes it to the profile
 * identity, on the worker thread.
 */
package app.profile;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

/**
 * Brings a loaded profile up to date. This is the profile's first layout, so there are no older
 * values to move: it only stamps the app version that last loaded the profile.
 */
@AnyThread
final class ProfileMigration
{
    private ProfileMigration()
    {
    }

    @WorkerThread
    static void migrate(
            @NonNull final Context context,
            final long startTime,
            @NonNull final ProfileIdentity profileStore,
            @NonNull final SessionState sessionState,
            @NonNull final DeviceState deviceState)
    {
        try {
            // Flags 0 asks for the basic package info only, which includes versionName.
            final String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the app declares none, and then the stored version is left
            // as it was.
            if (version != null) {
                profileStore.setAppVersion(version);
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            // Without package info there is no version to stamp.
        }
    }
}
