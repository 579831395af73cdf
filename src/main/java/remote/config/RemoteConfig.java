package remote.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObjectApi;

/**
 * Keeps the SDK configuration.
 */
@AnyThread
public interface RemoteConfig {
    /**
     * Returns the install settings.
     *
     * @return the install settings.
     */
    @NonNull
    InstallConfig getInstall();

    /**
     * Returns the instant apps settings.
     *
     * @return the instant apps settings.
     */
    @NonNull
    InstantAppsConfig getInstantApps();

    /**
     * Returns the config setting for config.
     *
     * @return the config settings.
     */
    @NonNull
    ConfigSettings getConfig();

    /**
     * Returns general settings.
     *
     * @return the general settings.
     */
    @NonNull
    GeneralConfig getGeneral();

    /**
     * Returns settings for deeplinks.
     *
     * @return the deeplink config.
     */
    @NonNull
    DeeplinkConfig getDeeplinks();

    /**
     * Returns settings for sessions.
     *
     * @return the session config.
     */
    @NonNull
    SessionConfig getSessions();

    /**
     * Returns settings for privacy.
     *
     * @return the privacy config.
     */
    @NonNull
    PrivacyConfig getPrivacy();

    /**
     * Returns settings for networking.
     *
     * @return the networking config.
     */
    @NonNull
    NetworkingSettings getNetworking();

    /**
     * Returns settings for pushNotifications.
     *
     * @return the pushNotifications config.
     */
    @NonNull
    PushConfig getPushNotifications();

    /**
     * Returns the huawei referrer settings.
     *
     * @return the huawei referrer settings.
     */
    @NonNull
    NetworkingConfig getHuaweiReferrer();

    /**
     * Returns settings for attribution.
     *
     * @return the attribution config.
     */
    @NonNull
    AttributionConfig getAttribution();

    /**
     * Returns the install referrer settings.
     *
     * @return install referrer settings.
     */
    @NonNull
    InstallReferrerConfig getInstallReferrer();

    /**
     * Returns a {@link JsonObjectApi} representation of
     * {@link RemoteConfig}.
     *
     * @return the data as json.
     */
    @NonNull
    JsonObjectApi toJson();
}
