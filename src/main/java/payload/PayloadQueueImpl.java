/*
 * Keeps payloads in a list mirrored to one SharedPreferences string, which the constructor reloads
 * and save rewrites after each change. add appends and trims under the lock, then hands each
 * listener sendAll, which sends from the head without the lock and removes each payload once it is
 * sent.
 */
package payload;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.tracker.ChangeListener;
import json.JsonArray;
import json.JsonArrayApi;
import json.JsonObjectApi;
import task.TaskManager;

/**
 * A PayloadQueue kept as one JSON array in the SharedPreferences of the name given.
 */
@AnyThread
public final class PayloadQueueImpl implements PayloadQueue
{
    private static final String KEY = "payloads";

    @NonNull
    private final SharedPreferences preferences;
    private final int maxLength;
    @NonNull
    private final List<Payload> payloads = new ArrayList<>();
    @NonNull
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();
    private boolean enabled = true;

    private PayloadQueueImpl(@NonNull final SharedPreferences preferences, final int maxLength)
    {
        this.preferences = preferences;
        this.maxLength = maxLength;
        final JsonArrayApi saved = JsonArray.fromString(preferences.getString(KEY, null));
        // Entries that are not objects, or that name no known type, are skipped; the loaded list
        // is not trimmed to maxLength until the next add.
        for (int i = 0; i < saved.length(); i++) {
            final JsonObjectApi json = saved.getJsonObject(i);
            final Payload payload = json == null ? null : PayloadImpl.fromJson(json);
            if (payload != null) {
                payloads.add(payload);
            }
        }
    }

    @NonNull
    public static PayloadQueue build(@NonNull final Context context, @NonNull final TaskManager taskManager, @NonNull final String name, final int maxLength)
    {
        return new PayloadQueueImpl(context.getSharedPreferences(name, Context.MODE_PRIVATE), maxLength);
    }

    private void save()
    {
        final JsonArrayApi json = JsonArray.build();
        for (final Payload payload : payloads) {
            json.addJsonObject(payload.toJson(), true);
        }
        preferences.edit().putString(KEY, json.toString()).apply();
    }

    @Override
    public void add(@NonNull final Payload payload)
    {
        synchronized (this) {
            if (!enabled) {
                return;
            }
            payloads.add(payload);
            // Drops from the head: with maxLength 3 holding A, B, C, adding D leaves B, C, D; a
            // maxLength of 0 or less keeps nothing.
            while (payloads.size() > maxLength) {
                payloads.remove(0);
            }
            save();
        }
        // Listeners are called outside the lock, so a listener that runs sendAll at once does not
        // hold the queue lock while sending.
        for (final ChangeListener listener : listeners) {
            listener.onChanged(this::sendAll);
        }
    }

    /**
     * Sends from the head in order, removing each payload sent; the first failure stops it and
     * that payload stays for the next time.
     */
    @WorkerThread
    private void sendAll()
    {
        for (Payload payload = peek(); payload != null; payload = peek()) {
            // The send runs without the lock so that add can go on meanwhile; a null result stops
            // the loop and leaves this payload at the head.
            if (payload.getType().send(payload.getData()) == null) {
                return;
            }
            synchronized (this) {
                // PayloadImpl does not override equals, so removal matches this very instance; if
                // setEnabled(false) cleared the list during the send, nothing is removed or saved.
                if (payloads.remove(payload)) {
                    save();
                }
            }
        }
    }

    @Nullable
    private synchronized Payload peek()
    {
        return payloads.isEmpty() ? null : payloads.get(0);
    }

    private synchronized void removeAll()
    {
        payloads.clear();
        // clear removes every key in this preferences file, not only the payloads entry.
        preferences.edit().clear().apply();
    }

    @Override
    public void addListener(@NonNull final ChangeListener listener)
    {
        // Removing first keeps one entry per listener and moves a listener that is added again to
        // the end.
        listeners.remove(listener);
        listeners.add(listener);
    }

    @Override
    public synchronized void setEnabled(final boolean isEnabled)
    {
        enabled = isEnabled;
        if (!isEnabled) {
            removeAll();
        }
    }
}
