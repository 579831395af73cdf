package app.tracker;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import info.AppDetails;
import task.TaskManager;

/**
 * Holds settings that are fixed at construction; no field changes afterwards. No argument is
 * checked, so nullability rests on the annotations.
 */
@AnyThread
public final class TrackerConfig implements TrackerSettings
{
    @NonNull private final Context context;
    @NonNull private final TaskManager executor;
    @NonNull private final String sdkVersion;
    @NonNull private final String appName;
    @NonNull private final String packageName;
    @NonNull private final String userAgent;
    @NonNull private final TrackerStore identityStore;
    @Nullable private final String defaultAppGuid;
    @Nullable private final String appGuid;
    @Nullable private final String referrer;
    @Nullable private final AppDetails identityLink;
    private final boolean debuggable;
    /**
     * bootTime is stored here but has no getter in TrackerSettings.
     */
    private final long bootTime;
    private final long startTime;

    private TrackerConfig(final long startTime,
                          final long bootTime,
                          @NonNull final Context context,
                          @Nullable final String defaultAppGuid,
                          @Nullable final String appGuid,
                          @Nullable final String referrer,
                          @NonNull final TaskManager executor,
                          @NonNull final String sdkVersion,
                          @NonNull final String appName,
                          @NonNull final String packageName,
                          final boolean debuggable,
                          @NonNull final String userAgent,
                          @NonNull final TrackerStore identityStore,
                          @Nullable final AppDetails identityLink)
    {
        this.startTime = startTime;
        this.bootTime = bootTime;
        this.context = context;
        this.defaultAppGuid = defaultAppGuid;
        this.appGuid = appGuid;
        this.referrer = referrer;
        this.executor = executor;
        this.sdkVersion = sdkVersion;
        this.appName = appName;
        this.packageName = packageName;
        this.debuggable = debuggable;
        this.userAgent = userAgent;
        this.identityStore = identityStore;
        this.identityLink = identityLink;
    }

    /**
     * Arguments pass straight through to the constructor in the same order, without validation.
     */
    @NonNull
    public static TrackerSettings create(final long startTime,
                                         final long bootTime,
                                         @NonNull final Context context,
                                         @Nullable final String defaultAppGuid,
                                         @Nullable final String appGuid,
                                         @Nullable final String referrer,
                                         @NonNull final TaskManager executor,
                                         @NonNull final String sdkVersion,
                                         @NonNull final String appName,
                                         @NonNull final String packageName,
                                         final boolean debuggable,
                                         @NonNull final String userAgent,
                                         @NonNull final TrackerStore identityStore,
                                         @Nullable final AppDetails identityLink)
    {
        return new TrackerConfig(startTime, bootTime, context, defaultAppGuid, appGuid, referrer, executor, sdkVersion, appName, packageName, debuggable, userAgent, identityStore, identityLink);
    }

    @Override
    @NonNull
    public Context getContext() { return context; }

    @NonNull
    @Override
    public String getSdkVersion() { return sdkVersion; }

    @Override
    @NonNull
    public TaskManager getExecutor() { return executor; }

    @Override
    @Nullable
    public AppDetails getIdentityLink() { return identityLink; }

    @Override
    public long getStartTime() { return startTime; }

    @Override
    @NonNull
    public TrackerStore getIdentityStore() { return identityStore; }

    @Override
    public boolean isDebuggable() { return debuggable; }

    /**
     * appGuid is returned only when it is set and the build is debuggable. Otherwise
     * defaultAppGuid is returned, which may be null. For example, appGuid "a" with debuggable
     * false yields defaultAppGuid. This matches the purge rule in TrackerController.
     */
    @Override
    @Nullable
    public String getAppGuid() { return hasAppGuid() && debuggable ? appGuid : defaultAppGuid; }

    @Override
    @NonNull
    public String getUserAgent() { return userAgent; }

    @Override
    @Nullable
    public String getReferrer() { return referrer; }

    @Override
    @NonNull
    public String getPackageName() { return packageName; }

    /**
     * Reflects the raw appGuid even when getAppGuid returns the default.
     */
    @Override
    public boolean hasAppGuid() { return appGuid != null; }
}
