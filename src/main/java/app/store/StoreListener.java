package app.store;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import store.DataStore;

/**
 * Told of the changes in a DataStore, later, on the store's executor.
 */
@AnyThread
public interface StoreListener
{
    /**
     * A value was added under the key.
     */
    @WorkerThread
    void onValueAdded(@NonNull DataStore store, @NonNull String key);

    /**
     * The value under the key was removed.
     */
    @WorkerThread
    void onValueRemoved(@NonNull DataStore store, @NonNull String key);
}
