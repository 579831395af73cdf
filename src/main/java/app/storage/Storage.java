/*
 * Holds one networking config, which applySettings replaces and getSettings returns to any thread.
 */
package app.storage;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import remote.config.NetworkingConfig;

/**
 * The networking settings applied from the init answer: timeout and retries of every send.
 */
@AnyThread
public interface Storage
{
    void applySettings(@NonNull NetworkingConfig settings);

    @NonNull
    NetworkingConfig getSettings();
}
