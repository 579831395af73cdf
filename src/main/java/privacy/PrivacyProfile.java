/*
 * Holds one privacy profile as an immutable value. The factory copies the name, the flag and both
 * string arrays into fixed lists. The getters return those lists directly, since no caller can
 * change them.
 */
package privacy;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import model.InstalledApp;

/**
 * A privacy profile: while on, the payload types and data point keys it names are not sent.
 */
@AnyThread
public final class PrivacyProfile implements InstalledApp
{
    @NonNull
    private final String name;
    private final boolean enabled;
    @NonNull
    private final List<String> payloads;
    @NonNull
    private final List<String> keys;

    private PrivacyProfile(@NonNull final String name, final boolean enabled, @NonNull final String[] payloads, @NonNull final String[] keys)
    {
        this.name = name;
        this.enabled = enabled;
        // Cloning before wrapping means later writes to the caller's array do not show through,
        // and unmodifiableList makes add or set on the result throw UnsupportedOperationException.
        this.payloads = Collections.unmodifiableList(Arrays.asList(payloads.clone()));
        this.keys = Collections.unmodifiableList(Arrays.asList(keys.clone()));
    }

    @NonNull
    public static InstalledApp build(@NonNull final String name, final boolean enabled, @NonNull final String[] payloads, @NonNull final String[] keys)
    {
        return new PrivacyProfile(name, enabled, payloads, keys);
    }

    @NonNull
    @Override
    public String getName() { return name; }

    @Override
    public boolean isEnabled() { return enabled; }

    @NonNull
    @Override
    public List<String> getPayloads() { return payloads; }

    @NonNull
    @Override
    public List<String> getKeys() { return keys; }
}
