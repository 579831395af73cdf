package app.profile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Identity values of the profile: device ID, AdID, install ID, install time and last update time.
 * getDeviceId is non-null, while the AdID and install ID may be null. isTracking() alone decides
 * whether ProfileComponent runs migration after load. setTracking's parameter is named isLinked,
 * but tracking and linked remain separate reads here.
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
     * @param isLinked The new state.
     */
    @AnyThread
    void setTracking(boolean isLinked);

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
}
