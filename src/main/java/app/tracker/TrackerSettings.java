package app.tracker;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import info.AppDetails;
import task.TaskManager;

/**
 * Read-only settings shared by the controller and its jobs. getAppGuid and hasInstantAppGuid can
 * disagree: TrackerConfig reports a supplied instant app guid even when it returns the app guid.
 */
@AnyThread
public interface TrackerSettings
{
    @NonNull
    Context getContext();

    @NonNull
    String getSdkVersion();

    @NonNull
    TaskManager getExecutor();

    @Nullable
    AppDetails getAppDetails();

    @NonNull
    TrackerStore getIdentityStore();

    long getStartTime();

    boolean isInstantApp();

    @Nullable
    String getAppGuid();

    @NonNull
    String getUserAgent();

    @Nullable
    String getPartnerName();

    @NonNull
    String getPackageName();

    boolean hasInstantAppGuid();
}
