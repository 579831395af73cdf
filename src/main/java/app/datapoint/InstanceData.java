/*
 * Collects the per-instance values that go into every payload. Most setters write into one shared
 * JSON object through putString or putObject, which turn empty input into null. The sdk version,
 * app guid and the two device ids are kept apart as header fields, read by DataPointManagerImpl
 * through the package-private getters. getDataPoints hands out dataPoints.copy() for payload
 * building.
 */
package app.datapoint;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import json.JsonObject;
import json.JsonObjectApi;
import util.TextUtil;

/**
 * The data points of this app and tracker instance. A null or empty value leaves its data point out.
 */
@AnyThread
public final class InstanceData
{
    @NonNull
    private final JsonObjectApi dataPoints = JsonObject.build();
    @Nullable
    private volatile String sdkVersion;
    @Nullable
    private volatile String appGuid;
    @Nullable
    private volatile String deviceId;
    @Nullable
    private volatile String serverDeviceId;

    InstanceData() { }

    public void setReferrer(@Nullable final String referrer) { putString("referrer", referrer); }

    public void setUserAgent(@Nullable final String userAgent) { putString("user_agent", userAgent); }

    public void setPlatform(@Nullable final String platform) { putString("platform", platform); }

    public void setPackageName(@Nullable final String packageName) { putString("package", packageName); }

    public void setInitToken(@Nullable final String initToken) { putString("init_token", initToken); }

    /**
     * Written directly, so a start count of zero is still sent; the empty check applies only to
     * strings and objects.
     */
    public void setStartCount(final long startCount) { dataPoints.setLong("start_count", startCount); }

    public void setModules(@Nullable final JsonObjectApi modules) { putObject("modules", modules); }

    public void setGdpr(@Nullable final JsonObjectApi gdpr) { putObject("gdpr", gdpr); }

    public void setInstallReferrer(@Nullable final JsonObjectApi installReferrer) { putObject("install_referrer", installReferrer); }

    public void setLaunchInfo(@Nullable final JsonObjectApi launchInfo) { putObject("launch_info", launchInfo); }

    public void setIdentityLinks(@Nullable final JsonObjectApi identityLinks) { putObject("identity_links", identityLinks); }

    public void setAppMetadata(@Nullable final JsonObjectApi appMetadata) { putObject("app_metadata", appMetadata); }

    public void setDeeplinkPrefetch(@Nullable final JsonObjectApi deeplinkPrefetch) { putObject("deeplink_prefetch", deeplinkPrefetch); }

    public void setSdkVersion(@Nullable final String sdkVersion) { this.sdkVersion = sdkVersion; }

    public void setAppGuid(@Nullable final String appGuid) { this.appGuid = appGuid; }

    public void setDeviceId(@Nullable final String deviceId) { this.deviceId = deviceId; }

    /**
     * The server's device id override: when not empty, it is the payloads' device id.
     */
    public void setServerDeviceId(@Nullable final String serverDeviceId) { this.serverDeviceId = serverDeviceId; }

    @Nullable
    String getSdkVersion() { return sdkVersion; }

    @Nullable
    String getAppGuid() { return appGuid; }

    @Nullable
    String getDeviceId()
    {
        final String server = serverDeviceId;
        // A null or "" server id gives the local device id; any non-empty server id wins.
        return TextUtil.isNullOrEmpty(server) ? deviceId : server;
    }

    @NonNull
    JsonObjectApi getDataPoints() { return dataPoints.copy(); }

    private void putString(@NonNull final String key, @Nullable final String value)
    {
        // Empty strings become null, so an empty value is handled like an unset one.
        dataPoints.setString(key, TextUtil.isNullOrEmpty(value) ? null : value);
    }

    private void putObject(@NonNull final String key, @Nullable final JsonObjectApi value)
    {
        // A null or zero-length object is stored as null; otherwise value.copy() is stored rather
        // than the caller's object.
        dataPoints.setJsonObject(key, value == null || value.length() == 0 ? null : value.copy());
    }
}
