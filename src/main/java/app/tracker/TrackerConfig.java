/*
 * Holds the tracker's startup settings as final fields that are set once through create. It serves
 * them through TrackerSettings to TrackerController and the jobs built with it. The only getter
 * that does more than return a field is getAppGuid, which picks between the two guids based on the
 * instant app flag.
 */
package app.tracker;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import info.AppDetails;
import task.TaskManager;

@AnyThread
public final class TrackerConfig implements TrackerSettings
{
    /**
     * The controller reads this for the identity tracker, the profile and the module registry.
     */
    @NonNull private final Context context;
    /**
     * The controller registers itself as this executor's exception listener and posts jobs and
     * ready callbacks to its worker thread. ControllerJob also runs on it.
     */
    @NonNull private final TaskManager executor;
    @NonNull private final String sdkVersion;
    @NonNull private final String sdkDescription;
    @NonNull private final String packageName;
    @NonNull private final String userAgent;
    /**
     * Shared with the controller, which locks on this object while syncing it and registers
     * several listeners on it. It must be the same instance for the life of the settings.
     */
    @NonNull private final TrackerStore identityStore;
    /**
     * May be null. In that case getAppGuid can return null unless the instant guid is selected.
     */
    @Nullable private final String appGuid;
    /**
     * Its presence, not its value, drives hasInstantAppGuid and therefore the profile's purge
     * rule.
     */
    @Nullable private final String instantAppGuid;
    @Nullable private final String partnerName;
    @Nullable private final AppDetails appDetails;
    private final boolean instantApp;
    /**
     * Stored and passed through the constructor, but not exposed by any getter shown here.
     */
    private final long bootTime;
    /**
     * The controller passes this to the profile and measures the elapsed seconds it logs for each
     * finished job from it.
     */
    private final long startTime;

    /**
     * The constructor only assigns fields. The NonNull annotations are not checked here, so a null
     * passed to create comes back unchanged from the matching getter.
     */
    private TrackerConfig(final long startTime,
                          final long bootTime,
                          @NonNull final Context context,
                          @Nullable final String appGuid,
                          @Nullable final String instantAppGuid,
                          @Nullable final String partnerName,
                          @NonNull final TaskManager executor,
                          @NonNull final String sdkVersion,
                          @NonNull final String sdkDescription,
                          @NonNull final String packageName,
                          final boolean instantApp,
                          @NonNull final String userAgent,
                          @NonNull final TrackerStore identityStore,
                          @Nullable final AppDetails appDetails)
    {
        this.startTime = startTime;
        this.bootTime = bootTime;
        this.context = context;
        this.appGuid = appGuid;
        this.instantAppGuid = instantAppGuid;
        this.partnerName = partnerName;
        this.executor = executor;
        this.sdkVersion = sdkVersion;
        this.sdkDescription = sdkDescription;
        this.packageName = packageName;
        this.instantApp = instantApp;
        this.userAgent = userAgent;
        this.identityStore = identityStore;
        this.appDetails = appDetails;
    }

    /**
     * Returns the interface type, so callers see read-only settings. The arguments are passed
     * through in declaration order. Two of them are adjacent nullable Strings (appGuid,
     * instantAppGuid), so mixing them up would go unnoticed.
     */
    @NonNull
    public static TrackerSettings create(final long startTime,
                                         final long bootTime,
                                         @NonNull final Context context,
                                         @Nullable final String appGuid,
                                         @Nullable final String instantAppGuid,
                                         @Nullable final String partnerName,
                                         @NonNull final TaskManager executor,
                                         @NonNull final String sdkVersion,
                                         @NonNull final String sdkDescription,
                                         @NonNull final String packageName,
                                         final boolean instantApp,
                                         @NonNull final String userAgent,
                                         @NonNull final TrackerStore identityStore,
                                         @Nullable final AppDetails appDetails)
    {
        return new TrackerConfig(startTime, bootTime, context, appGuid, instantAppGuid, partnerName, executor, sdkVersion, sdkDescription, packageName, instantApp, userAgent, identityStore, appDetails);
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
    public AppDetails getAppDetails() { return appDetails; }

    @Override
    public long getStartTime() { return startTime; }

    @Override
    @NonNull
    public TrackerStore getIdentityStore() { return identityStore; }

    /**
     * The controller combines this with hasInstantAppGuid. The profile is marked purged only when
     * both are true.
     */
    @Override
    public boolean isInstantApp() { return instantApp; }

    /**
     * instantAppGuid is returned only when it is set and the app runs as an instant app. Otherwise
     * appGuid is returned, which may be null. For example, instantAppGuid "a" with instantApp
     * false yields appGuid. This matches the purge rule in TrackerController.
     */
    @Override
    @Nullable
    public String getAppGuid() { return hasInstantAppGuid() && instantApp ? instantAppGuid : appGuid; }

    @Override
    @NonNull
    public String getUserAgent() { return userAgent; }

    @Override
    @Nullable
    public String getPartnerName() { return partnerName; }

    @Override
    @NonNull
    public String getPackageName() { return packageName; }

    /**
     * Reflects the raw instantAppGuid even when getAppGuid returns appGuid.
     */
    @Override
    public boolean hasInstantAppGuid() { return instantAppGuid != null; }
}
