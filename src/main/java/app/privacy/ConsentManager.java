/*
 * Declares the store of privacy profiles and flags that decides which data point keys and payload
 * types are withheld and whether sending may happen at all. It also registers listeners to be told
 * when that outcome changes.
 */
package app.privacy;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.List;

import model.InstalledApp;

/**
 * Privacy profiles and their on/off flags. A profile is on when its flag is on, or, with no flag
 * set, when it is enabled. The "_gdpr" flag, while on, stops sending.
 */
@AnyThread
public interface ConsentManager
{
    /**
     * The profiles of the config; they replace the earlier ones of the config.
     */
    void setProfiles(@NonNull List<InstalledApp> profiles);

    /**
     * A profile of the host; it replaces one of the host with the same name.
     */
    void addInstalledApp(@NonNull InstalledApp profile);

    /**
     * Overrides, for every profile with this name, whether it is on; setting the same name again
     * replaces the earlier value.
     */
    void setFlag(@NonNull String name, boolean enabled);

    /**
     * The data point keys of the profiles that are on.
     */
    @NonNull
    List<String> getDisabledDataPoints();

    /**
     * The payload type keys of the profiles that are on.
     */
    @NonNull
    List<String> getDisabledPayloads();

    /**
     * False while sending is stopped.
     */
    boolean isEnabled();

    void addListener(@NonNull ConsentListener listener);

    /**
     * Forgets the profiles, flags and listeners.
     */
    void shutdown();
}
