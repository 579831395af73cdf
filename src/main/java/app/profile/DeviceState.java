package app.profile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Device-level state kept in the shared profile Prefs. ProfileComponent loads it and, when
 * tracking, passes it to ProfileMigration. getDeviceConfig is declared non-null, but getDeviceInfo
 * carries no nullness annotation, so callers cannot rely on a value. The device token may be set
 * to null and read back as null.
 */
@AnyThread
public interface DeviceState
        extends Store
{
    /**
     * @return True if device is opted out, otherwise false.
     */
    @AnyThread
    boolean isOptedOut();

    /**
     * @return Current device info.
     */
    @AnyThread
    json.JsonElementApi getDeviceInfo();

    /**
     * @return The device configuration.
     */
    @NonNull
    @AnyThread
    json.JsonObjectApi getDeviceConfig();

    /**
     * @return Current device token or null.
     */
    @AnyThread
    @Nullable
    String getDeviceToken();

    /**
     * @return True if enabled.
     */
    @AnyThread
    boolean isEnabled();

    /**
     * Sets whether the device is opted out.
     *
     * @param isOptedOut If true, the device is opted out.
     */
    @AnyThread
    void setOptedOut(boolean isOptedOut);

    /**
     * @param timestamp Sets the last seen timestamp.
     */
    @AnyThread
    void setLastSeen(long timestamp);

    /**
     * Sets the device configuration.
     *
     * @param deviceConfig The configuration.
     */
    @AnyThread
    void setDeviceConfig(@NonNull json.JsonObjectApi deviceConfig);

    /**
     * @return True if this is the first run.
     */
    @AnyThread
    boolean isFirstRun();

    /**
     * Sets device token.
     *
     * @param deviceToken The token.
     */
    @AnyThread
    void setDeviceToken(@Nullable String deviceToken);

    /**
     * Sets whether the app is in a restricted state.
     *
     * @param isRestricted If true, the app is restricted.
     */
    @AnyThread
    void setRestricted(boolean isRestricted);

    /**
     * @return A copy of the last push message ids seen.
     */
    @AnyThread
    @NonNull
    json.JsonArrayApi getPushMessageIds();

    /**
     * @param pushMessageIds The push message ids seen.
     */
    @AnyThread
    void setPushMessageIds(@NonNull json.JsonArrayApi pushMessageIds);

    /**
     * @return A copy of the launch info.
     */
    @AnyThread
    @NonNull
    json.JsonObjectApi getLaunchInfo();

    /**
     * @param launchInfo The launch info.
     */
    @AnyThread
    void setLaunchInfo(@NonNull json.JsonObjectApi launchInfo);

    /**
     * @return True if push is enabled; true until set.
     */
    @AnyThread
    boolean isPushEnabled();

    /**
     * @param isPushEnabled True if push is enabled.
     */
    @AnyThread
    void setPushEnabled(boolean isPushEnabled);

    /**
     * @return The device token last sent, or null when none is sent.
     */
    @AnyThread
    @Nullable
    String getSentDeviceToken();

    /**
     * @param deviceToken The device token sent, or null when it is removed.
     */
    @AnyThread
    void setSentDeviceToken(@Nullable String deviceToken);
}
