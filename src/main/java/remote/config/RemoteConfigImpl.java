/*
 * Gathers the twelve configuration sections into one immutable object. fromJson pulls each
 * section's object out of the top-level JSON by key and hands it to that section's own fromJson.
 * toJson asks each section for its JSON and nests it under the same key, so a config written by
 * toJson can be read back by fromJson. The no-arg constructor builds every section from its
 * createDefault, which gives a complete config without any JSON. The getters return the stored
 * section objects themselves.
 */
package remote.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObject;
import json.JsonObjectApi;

@AnyThread
public final class RemoteConfigImpl implements RemoteConfig {
    /**
     * All twelve sections are final and marked non-null, but the public constructor assigns its
     * arguments without checking them, so callers must pass non-null values.
     */
    @NonNull
    private final ConfigSettings config;
    @NonNull
    private final AttributionConfig attribution;
    @NonNull
    private final PrivacyConfig privacy;
    @NonNull
    private final GeneralConfig general;
    @NonNull
    private final InstallConfig install;
    @NonNull
    private final InstallReferrerConfig installReferrer;
    @NonNull
    private final InstantAppsConfig instantApps;
    @NonNull
    private final PushConfig pushNotifications;
    /**
     * huaweiReferrer reuses NetworkingConfig, so its JSON has the same enabled, retries,
     * retry_wait and timeout keys as that type.
     */
    @NonNull
    private final NetworkingConfig huaweiReferrer;
    /**
     * networking is typed NetworkingSettings, not NetworkingConfig like huaweiReferrer, and
     * NetworkingSettingsImpl parses it.
     */
    @NonNull
    private final NetworkingSettings networking;
    @NonNull
    private final DeeplinkConfig deeplinks;
    @NonNull
    private final SessionConfig sessions;

    /**
     * Provides the default SDK configuration.
     *
     * @return a {@link RemoteConfig} with default
     * values.
     */
    @NonNull
    public static RemoteConfig createDefault() {
        return new RemoteConfigImpl();
    }

    /**
     * Creates a {@link RemoteConfig} from a {@link JsonObjectApi}.
     *
     * @param json the {@code json}.
     * @return SDK configuration based on the {@code json}.
     */
    @NonNull
    public static RemoteConfig fromJson(@NonNull final JsonObjectApi json) {
        // Each lookup passes true, and its result goes straight into a section's fromJson, which
        // takes a non-null object; there is no null check here. Sections are read in the same
        // order as the constructor parameters.
        final AttributionConfig attribution = AttributionConfigImpl.fromJson(json.getJsonObject("attribution", true));
        final DeeplinkConfig deeplinks = DeeplinkConfigImpl.fromJson(json.getJsonObject("deeplinks", true));
        final GeneralConfig general = GeneralConfigImpl.fromJson(json.getJsonObject("general", true));
        final NetworkingConfig huaweiReferrer = NetworkingConfigImpl.fromJson(json.getJsonObject("huawei_referrer", true));
        final ConfigSettings config = ConfigSettingsImpl.fromJson(json.getJsonObject("config", true));
        final InstallConfig install = InstallConfigImpl.fromJson(json.getJsonObject("install", true));
        final InstallReferrerConfig installReferrer = InstallReferrerConfigImpl.fromJson(json.getJsonObject("install_referrer", true));
        final InstantAppsConfig instantApps = InstantAppsConfigImpl.fromJson(json.getJsonObject("instant_apps", true));
        final NetworkingSettings networking = NetworkingSettingsImpl.fromJson(json.getJsonObject("networking", true));
        final PrivacyConfig privacy = PrivacyConfigImpl.fromJson(json.getJsonObject("privacy", true));
        final PushConfig pushNotifications = PushConfigImpl.fromJson(json.getJsonObject("push_notifications", true));
        final SessionConfig sessions = SessionConfigImpl.fromJson(json.getJsonObject("sessions", true));
        // The arguments follow the constructor's parameter order exactly, so reordering the
        // parameters means changing this call as well.
        return new RemoteConfigImpl(attribution, deeplinks, general, huaweiReferrer, config, install, installReferrer, instantApps, networking, privacy, pushNotifications, sessions);
    }

    /**
     * Returns a {@link JsonObjectApi} representation of
     * {@link RemoteConfig}.
     *
     * @return the data as json.
     */
    @NonNull
    @Override
    public JsonObjectApi toJson() {
        // These are the same twelve keys that fromJson reads. Renaming a key on only one side
        // would stop that section from being read back from a saved config.
        final JsonObjectApi json = JsonObject.build();
        json.setJsonObject("attribution", attribution.toJson());
        json.setJsonObject("deeplinks", deeplinks.toJson());
        json.setJsonObject("general", general.toJson());
        json.setJsonObject("huawei_referrer", huaweiReferrer.toJson());
        json.setJsonObject("config", config.toJson());
        json.setJsonObject("install", install.toJson());
        json.setJsonObject("install_referrer", installReferrer.toJson());
        json.setJsonObject("instant_apps", instantApps.toJson());
        json.setJsonObject("networking", networking.toJson());
        json.setJsonObject("privacy", privacy.toJson());
        json.setJsonObject("push_notifications", pushNotifications.toJson());
        json.setJsonObject("sessions", sessions.toJson());
        return json;
    }

    @NonNull
    @Override
    public InstallConfig getInstall() {
        return install;
    }

    @NonNull
    @Override
    public InstantAppsConfig getInstantApps() {
        return instantApps;
    }

    @NonNull
    @Override
    public ConfigSettings getConfig() {
        return config;
    }

    @NonNull
    @Override
    public GeneralConfig getGeneral() {
        return general;
    }

    @NonNull
    @Override
    public DeeplinkConfig getDeeplinks() {
        return deeplinks;
    }

    @NonNull
    @Override
    public SessionConfig getSessions() {
        return sessions;
    }

    @NonNull
    @Override
    public PrivacyConfig getPrivacy() {
        return privacy;
    }

    @NonNull
    @Override
    public NetworkingSettings getNetworking() {
        return networking;
    }

    @NonNull
    @Override
    public PushConfig getPushNotifications() {
        return pushNotifications;
    }

    @NonNull
    @Override
    public NetworkingConfig getHuaweiReferrer() {
        return huaweiReferrer;
    }

    @NonNull
    @Override
    public AttributionConfig getAttribution() {
        return attribution;
    }

    @NonNull
    @Override
    public InstallReferrerConfig getInstallReferrer() {
        return installReferrer;
    }

    /**
     * Each section comes from its own createDefault, so the default values live in the section
     * classes and this constructor only assembles them.
     */
    private RemoteConfigImpl() {
        this.attribution = AttributionConfigImpl.createDefault();
        this.deeplinks = DeeplinkConfigImpl.createDefault();
        this.general = GeneralConfigImpl.createDefault();
        this.huaweiReferrer = NetworkingConfigImpl.createDefault();
        this.config = ConfigSettingsImpl.createDefault();
        this.install = InstallConfigImpl.createDefault();
        this.installReferrer = InstallReferrerConfigImpl.createDefault();
        this.instantApps = InstantAppsConfigImpl.createDefault();
        this.networking = NetworkingSettingsImpl.createDefault();
        this.privacy = PrivacyConfigImpl.createDefault();
        this.pushNotifications = PushConfigImpl.createDefault();
        this.sessions = SessionConfigImpl.createDefault();
    }

    /**
     * This constructor is public, unlike those of the section classes, so callers can build a
     * config from separately made sections. For example, a caller can replace one section of an
     * existing config and pass the others through from its getters.
     */
    public RemoteConfigImpl(@NonNull final AttributionConfig attribution,
                            @NonNull final DeeplinkConfig deeplinks,
                            @NonNull final GeneralConfig general,
                            @NonNull final NetworkingConfig huaweiReferrer,
                            @NonNull final ConfigSettings config,
                            @NonNull final InstallConfig install,
                            @NonNull final InstallReferrerConfig installReferrer,
                            @NonNull final InstantAppsConfig instantApps,
                            @NonNull final NetworkingSettings networking,
                            @NonNull final PrivacyConfig privacy,
                            @NonNull final PushConfig pushNotifications,
                            @NonNull final SessionConfig sessions) {
        this.attribution = attribution;
        this.deeplinks = deeplinks;
        this.general = general;
        this.huaweiReferrer = huaweiReferrer;
        this.config = config;
        this.install = install;
        this.installReferrer = installReferrer;
        this.instantApps = instantApps;
        this.networking = networking;
        this.privacy = privacy;
        this.pushNotifications = pushNotifications;
        this.sessions = sessions;
    }
}
