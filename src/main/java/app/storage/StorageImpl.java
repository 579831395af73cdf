/*
 * A single process-wide holder of the networking config, which starts from the default until
 * applySettings replaces it whole.
 */
package app.storage;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import remote.config.NetworkingConfig;
import remote.config.NetworkingConfigImpl;

@AnyThread
public final class StorageImpl implements Storage
{
    @NonNull
    private static final Storage INSTANCE = new StorageImpl();

    /**
     * Volatile so that a config applied on one thread is seen by readers on every other.
     */
    @NonNull
    private volatile NetworkingConfig settings = NetworkingConfigImpl.createDefault();

    private StorageImpl() { }

    @NonNull
    public static Storage getInstance()
    {
        return INSTANCE;
    }

    @Override
    public void applySettings(@NonNull final NetworkingConfig settings)
    {
        this.settings = settings;
    }

    @NonNull
    @Override
    public NetworkingConfig getSettings()
    {
        return settings;
    }
}
