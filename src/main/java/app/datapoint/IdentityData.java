/*
 * Holds the identity values sent under "ids", each in a volatile field set on its own from any
 * thread. The three id maps are stored through copy(). toJson builds a new object from the current
 * fields on each call, and DataPointManagerImpl then filters that object.
 */
package app.datapoint;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import json.JsonObject;
import json.JsonObjectApi;

/**
 * The identities: the advertising ids (the advertising id under {@link DataPointManager#AD_ID}),
 * device ids, custom device ids and the limit ad tracking states.
 */
@AnyThread
public final class IdentityData
{
    @NonNull
    private volatile JsonObjectApi advertisingIds = JsonObject.build();
    @NonNull
    private volatile JsonObjectApi deviceIds = JsonObject.build();
    @NonNull
    private volatile JsonObjectApi customDeviceIds = JsonObject.build();
    @Nullable
    private volatile String platformAdvertisingId;
    private volatile boolean appLimitAdTracking;
    private volatile boolean deviceLimitAdTracking;

    IdentityData() { }

    public void setAdvertisingIds(@NonNull final JsonObjectApi ids) { advertisingIds = ids.copy(); }

    public void setDeviceIds(@NonNull final JsonObjectApi ids) { deviceIds = ids.copy(); }

    public void setCustomDeviceIds(@NonNull final JsonObjectApi ids) { customDeviceIds = ids.copy(); }

    /**
     * The platform's advertising id, or null where the device has none.
     */
    public void setPlatformAdvertisingId(@Nullable final String id) { platformAdvertisingId = id; }

    public void setAppLimitAdTracking(final boolean enabled) { appLimitAdTracking = enabled; }

    public void setDeviceLimitAdTracking(final boolean enabled) { deviceLimitAdTracking = enabled; }

    public boolean isDeviceLimitAdTracking() { return deviceLimitAdTracking; }

    /**
     * The "ids" object: every id side by side, then "app_limit_ad_tracking" and
     * "device_limit_ad_tracking".
     */
    @NonNull
    JsonObjectApi toJson()
    {
        final JsonObjectApi ids = JsonObject.build();
        // Goes in first under "ad_id", null when the device has none; the three maps are then
        // joined after it in a fixed order.
        ids.setString(DataPointManager.AD_ID, platformAdvertisingId);
        ids.join(advertisingIds);
        ids.join(deviceIds);
        ids.join(customDeviceIds);
        // The two flags are set last, so both are always present, each false until set.
        ids.setBoolean("app_limit_ad_tracking", appLimitAdTracking);
        ids.setBoolean("device_limit_ad_tracking", deviceLimitAdTracking);
        return ids;
    }
}
