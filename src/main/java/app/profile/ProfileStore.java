/*
 * Stores identity values in the shared Prefs, one key each, and reads them on every call. The
 * device id is the exception: getDeviceId reads the kept id, or makes a UUID, remembers it in
 * memory and writes it, so repeated reads give the same id even when the write does not take. load
 * forces that first read, and setEnabled(false) forgets the in-memory id so that a later read with
 * no kept id makes a new one.
 */
package app.profile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.UUID;

/**
 * The profile's identity values, kept in the shared Prefs. The device id is made once, from a
 * random UUID, and kept; after the data is deleted the next read makes a new one. The start time
 * that ProfileComponent hands in is not needed by any value kept here.
 */
@AnyThread
final class ProfileStore
        implements ProfileIdentity
{
    /**
     * Prefs keys under the profile prefix; each getter and setter pair shares one.
     */
    private static final String DEVICE_ID = "profile.device_id";
    private static final String TRACKING = "profile.tracking";
    private static final String AD_ID = "profile.ad_id";
    private static final String INSTALL_ID = "profile.install_id";
    private static final String INSTALL_TIME = "profile.install_time";
    private static final String LAST_UPDATE = "profile.last_update";
    private static final String LINKED = "profile.linked";
    private static final String REFERRER = "profile.referrer";
    private static final String APP_VERSION = "profile.app_version";
    private static final String START_COUNT = "profile.start_count";
    private static final String FIRST_LAUNCH = "profile.first_launch";
    private static final String PURGED = "profile.purged";
    private static final String STORED_APP_GUID = "profile.stored_app_guid";
    private static final String DEVICE_ID_OVERRIDE = "profile.device_id_override";

    @NonNull
    private final prefs.Prefs prefs;
    /**
     * The id made when the Prefs held none. While the Prefs are disabled it keeps the id stable,
     * and it is written once they take writes again.
     */
    @Nullable
    private String madeDeviceId = null;

    ProfileStore(@NonNull final prefs.Prefs prefs, final long startTime)
    {
        this.prefs = prefs;
    }

    /**
     * Makes the device id.
     */
    @WorkerThread
    @Override
    public void load()
    {
        // Calling the getter makes and writes the id at load, so later readers find it already
        // kept.
        getDeviceId();
    }

    /**
     * Synchronized with getDeviceId, so clearing the made id and reading it never interleave.
     */
    @Override
    public synchronized void setEnabled(final boolean isEnabled)
    {
        // Enabling keeps the made id; only disabling drops it.
        if (!isEnabled) {
            madeDeviceId = null;
        }
    }

    @NonNull
    @Override
    public synchronized String getDeviceId()
    {
        // Example: the first call finds no id, makes u1, writes it and returns it; later calls
        // return u1 from the Prefs.
        final String deviceId = prefs.getString(DEVICE_ID, null);
        if (deviceId != null) {
            return deviceId;
        }
        // Reusing the made id means a write that did not take is retried on the next read with the
        // same value, instead of the id changing.
        if (madeDeviceId == null) {
            madeDeviceId = UUID.randomUUID().toString();
        }
        // Written on every read that found no kept id, not only when the id is made.
        prefs.setString(DEVICE_ID, madeDeviceId);
        return madeDeviceId;
    }

    /**
     * Tracking and first launch default to true; the other flags here default to false.
     */
    @Override
    public boolean isTracking() { return prefs.getBoolean(TRACKING, true); }

    @Override
    public void setTracking(final boolean isTracking) { prefs.setBoolean(TRACKING, isTracking); }

    @Nullable
    @Override
    public String getAdId() { return prefs.getString(AD_ID, null); }

    @Override
    public void setAdId(@Nullable final String adId) { prefs.setString(AD_ID, adId); }

    @Nullable
    @Override
    public String getInstallId() { return prefs.getString(INSTALL_ID, null); }

    @Override
    public void setInstallId(@Nullable final String id) { prefs.setString(INSTALL_ID, id); }

    @Override
    public long getInstallTime() { return prefs.getLong(INSTALL_TIME, 0L); }

    @Override
    public void setInstallTime(final long time) { prefs.setLong(INSTALL_TIME, time); }

    @Override
    public long getLastUpdate() { return prefs.getLong(LAST_UPDATE, 0L); }

    @Override
    public void setLastUpdate(final long lastUpdate) { prefs.setLong(LAST_UPDATE, lastUpdate); }

    @Override
    public boolean isLinked() { return prefs.getBoolean(LINKED, false); }

    @Override
    public void setReferrer(@NonNull final String referrer) { prefs.setString(REFERRER, referrer); }

    @Override
    public void setAppVersion(@NonNull final String version) { prefs.setString(APP_VERSION, version); }

    /**
     * Kept as a long that defaults to 0; any incrementing is left to the caller.
     */
    @Override
    public long getStartCount() { return prefs.getLong(START_COUNT, 0L); }

    @Override
    public void setStartCount(final long startCount) { prefs.setLong(START_COUNT, startCount); }

    @Override
    public boolean isFirstLaunch() { return prefs.getBoolean(FIRST_LAUNCH, true); }

    @Override
    public void setFirstLaunch(final boolean isFirstLaunch) { prefs.setBoolean(FIRST_LAUNCH, isFirstLaunch); }

    @Override
    public boolean isPurged() { return prefs.getBoolean(PURGED, false); }

    @Override
    public void setPurged(final boolean isPurged) { prefs.setBoolean(PURGED, isPurged); }

    @Nullable
    @Override
    public String getStoredAppGuid() { return prefs.getString(STORED_APP_GUID, null); }

    @Override
    public void setStoredAppGuid(@Nullable final String appGuid) { prefs.setString(STORED_APP_GUID, appGuid); }

    /**
     * getDeviceId does not read this override.
     */
    @Nullable
    @Override
    public String getDeviceIdOverride() { return prefs.getString(DEVICE_ID_OVERRIDE, null); }

    @Override
    public void setDeviceIdOverride(@Nullable final String deviceId) { prefs.setString(DEVICE_ID_OVERRIDE, deviceId); }
}
