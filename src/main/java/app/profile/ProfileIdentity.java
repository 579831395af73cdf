package app.profile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Identity values of the profile: device ID, AdID, install ID, install time and last update time.
 * getDeviceId is non-null, while the AdID and install ID may be null. isTracking() alone decides
 * whether ProfileComponent runs migration after load.
 */
@AnyThread
public interface ProfileIdentity
        extends Store
{
    /**
     * Gets the device ID.
     *
     * @return Returns the device ID.
     */
    @AnyThread
    @NonNull
    String getDeviceId();

    /**
     * @return True if tracking.
     */
    @AnyThread
    boolean isTracking();

    /**
     * Retrieves the AdID.
     *
     * @return An AdID to use.
     */
    @AnyThread
    @Nullable
    String getAdId();

    /**
     * Retrieves the install ID.
     *
     * @return The install ID.
     */
    @AnyThread
    @Nullable
    String getInstallId();

    /**
     * @param time The install time.
     */
    @AnyThread
    void setInstallTime(long time);

    /**
     * Retrieves the install time.
     *
     * @return The install time.
     */
    @AnyThread
    long getInstallTime();

    /**
     * @param lastUpdate Last update time.
     */
    @AnyThread
    void setLastUpdate(long lastUpdate);

    /**
     * @return The last update time.
     */
    @AnyThread
    long getLastUpdate();

    /**
     * @param isTracking The new state.
     */
    @AnyThread
    void setTracking(boolean isTracking);

    /**
     * @param adId an AdID.
     */
    @AnyThread
    void setAdId(@Nullable String adId);

    /**
     * @return True if linked.
     */
    @AnyThread
    boolean isLinked();

    /**
     * @param id The install Id.
     */
    @AnyThread
    void setInstallId(@Nullable String id);

    /**
     * Install referrer.
     *
     * @param referrer A referrer.
     */
    @AnyThread
    void setReferrer(@NonNull String referrer);

    /**
     * @param version The version.
     */
    @AnyThread
    void setAppVersion(@NonNull String version);

    /**
     * @return The number of starts counted.
     */
    @AnyThread
    long getStartCount();

    /**
     * @param startCount The number of starts.
     */
    @AnyThread
    void setStartCount(long startCount);

    /**
     * @return True if this is the first launch.
     */
    @AnyThread
    boolean isFirstLaunch();

    /**
     * @param isFirstLaunch True if this is the first launch.
     */
    @AnyThread
    void setFirstLaunch(boolean isFirstLaunch);

    /**
     * @return True if purged.
     */
    @AnyThread
    boolean isPurged();

    /**
     * @param isPurged True if purged.
     */
    @AnyThread
    void setPurged(boolean isPurged);

    /**
     * @return The app GUID stored, or null.
     */
    @AnyThread
    @Nullable
    String getStoredAppGuid();

    /**
     * @param appGuid The app GUID, or null.
     */
    @AnyThread
    void setStoredAppGuid(@Nullable String appGuid);

    /**
     * @return The device id that replaces the generated one, or null.
     */
    @AnyThread
    @Nullable
    String getDeviceIdOverride();

    /**
     * @param deviceId The device id override, or null.
     */
    @AnyThread
    void setDeviceIdOverride(@Nullable String deviceId);
}
