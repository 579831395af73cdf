/*
 * Declares a keyed value registry. add stores a value once per key and schedules listener calls,
 * while setValues and reset change the contents without telling listeners. Reads return either one
 * element or a copy of the whole object.
 */
package store;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.store.StoreListener;
import json.JsonElementApi;
import json.JsonObjectApi;

/**
 * Values registered by the host under unique keys. Listeners are told of each registration later,
 * on the executor.
 */
@AnyThread
public interface DataStore
{
    /**
     * Adds the value and tells the listeners. False, and nothing added, for a key already held, an
     * invalid value (null or JSON null), or once the store holds its maximum number of values.
     */
    boolean add(@NonNull String key, @Nullable JsonElementApi value);

    /**
     * A copy of the values as one JSON object.
     */
    @NonNull
    JsonObjectApi getValues();

    /**
     * True once any value is held; after reset, or after setValues with an empty object, it is
     * false.
     */
    boolean hasValues();

    /**
     * Replaces the values with a copy of the given ones. No listener is told.
     */
    void setValues(@NonNull JsonObjectApi values);

    @Nullable
    JsonElementApi getValue(@NonNull String key);

    /**
     * Adds the listener once; beyond the store's maximum number of listeners it is not added.
     */
    void addListener(@NonNull StoreListener listener);

    /**
     * Clears the values and removes the listeners, telling no one.
     */
    void reset();
}
