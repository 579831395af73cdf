/*
 * Declares the read side of the privacy section: a GDPR sub-config, four string lists that deny or
 * allow by data point, identity or event name, the privacy profiles, and toJson for storing it.
 */
package remote.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.List;

import json.JsonObjectApi;
import model.InstalledApp;

/**
 * Privacy settings: GDPR, the deny and allow lists, and the privacy profiles. Every list is empty
 * when the config has none.
 */
@AnyThread
public interface PrivacyConfig {
    /**
     * Non-null: a config without a "gdpr" member still yields a GdprConfig.
     */
    @NonNull
    GdprConfig getGdpr();

    /**
     * @return the data point keys never sent.
     */
    @NonNull
    List<String> getDenyDataPoints();

    /**
     * @return the identity keys never sent.
     */
    @NonNull
    List<String> getDenyIdentities();

    /**
     * @return the event names never sent.
     */
    @NonNull
    List<String> getDenyEvents();

    /**
     * @return the data point keys allowed; empty allows all.
     */
    @NonNull
    List<String> getAllowDataPoints();

    /**
     * @return the privacy profiles the config defines.
     */
    @NonNull
    List<InstalledApp> getProfiles();

    /**
     * Returns a {@link JsonObjectApi} representation of
     * {@link PrivacyConfig}.
     *
     * @return the data as json.
     */
    @NonNull
    JsonObjectApi toJson();
}
