package app.tracker;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import info.AppDetails;
import task.TaskManager;

/**
 * Read-only settings shared by the controller and its jobs. getAppGuid and hasAppGuid can
 * disagree: TrackerConfig reports a supplied guid even when it returns the default.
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
    AppDetails getIdentityLink();

    @NonNull
    TrackerStore getIdentityStore();

    long getStartTime();

    boolean isDebuggable();

    @Nullable
    String getAppGuid();

    @NonNull
    String getUserAgent();

    @Nullable
    String getReferrer();

    @NonNull
    String getPackageName();

    boolean hasAppGuid();
}
