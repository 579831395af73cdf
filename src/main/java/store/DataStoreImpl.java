/*
 * Stores values in one JSON object guarded by the instance lock and keeps a capped list of
 * listeners. add checks and writes under the lock, then queues a single task on the TaskManager
 * worker. That task calls every listener captured at that moment, so listener code runs off the
 * caller's thread and outside the lock.
 */
package store;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.store.StoreListener;
import json.JsonElementApi;
import json.JsonElementType;
import json.JsonObject;
import json.JsonObjectApi;
import task.TaskManager;

/**
 * Holds at most maxValues values and at most maxListeners listeners. Access is synchronized.
 */
@AnyThread
public final class DataStoreImpl implements DataStore
{
    @NonNull
    private final TaskManager executor;
    private final int maxValues;
    private final int maxListeners;
    @NonNull
    private final List<StoreListener> listeners = new ArrayList<>();
    @NonNull
    private JsonObjectApi values = JsonObject.build();

    private DataStoreImpl(@NonNull final TaskManager executor, final int maxValues, final int maxListeners)
    {
        this.executor = executor;
        this.maxValues = maxValues;
        this.maxListeners = maxListeners;
    }

    @NonNull
    public static DataStore create(@NonNull final TaskManager executor, final int maxValues, final int maxListeners)
    {
        return new DataStoreImpl(executor, maxValues, maxListeners);
    }

    @Override
    public synchronized boolean add(@NonNull final String key, @Nullable final JsonElementApi value)
    {
        // Rejects before writing, so the contents stay as they were. For example, with maxValues 2
        // and two keys held, a third add returns false even for a new key, and a duplicate key
        // returns false even when there is room.
        if (value == null || value.getType() == JsonElementType.Null || values.has(key) || values.length() >= maxValues) {
            return false;
        }
        values.setJsonElement(key, value);

        // Listeners added after this registration are not told of it.
        final List<StoreListener> snapshot = new ArrayList<>(listeners);
        // With no listeners nothing is queued on the executor.
        if (snapshot.isEmpty()) {
            return true;
        }
        executor.runOnWorkerThread(() -> {
            for (final StoreListener listener : snapshot) {
                // Passes this store so a listener can read the value by key; the value may already
                // differ if setValues or reset ran in between.
                listener.onValueAdded(this, key);
            }
        });
        return true;
    }

    @NonNull
    @Override
    public synchronized JsonObjectApi getValues()
    {
        return values.copy();
    }

    @Override
    public synchronized boolean hasValues()
    {
        return values.length() > 0;
    }

    @Override
    public synchronized void setValues(@NonNull final JsonObjectApi values)
    {
        this.values = values.copy();
    }

    @Nullable
    @Override
    public synchronized JsonElementApi getValue(@NonNull final String key)
    {
        return values.getJsonElement(key);
    }

    @Override
    public synchronized void addListener(@NonNull final StoreListener listener)
    {
        // contains uses equals, so the same listener is kept only once, and a full list drops new
        // listeners without an error.
        if (!listeners.contains(listener) && listeners.size() < maxListeners) {
            listeners.add(listener);
        }
    }

    @Override
    public synchronized void reset()
    {
        values = JsonObject.build();
        listeners.clear();
    }
}
