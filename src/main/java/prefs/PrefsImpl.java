/*
 * Implements Prefs on one private SharedPreferences file. Each typed setter becomes a single edit
 * committed with apply, which updates the in-memory map at once and writes to disk later. The JSON
 * methods reuse getString and setString with the value's text. Each setter checks the enabled flag
 * under the object lock, so a setEnabled(false) on another thread either runs first, and the write
 * is skipped, or runs after and clears the write.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import json.JsonArray;
import json.JsonArrayApi;
import json.JsonObject;
import json.JsonObjectApi;
import task.TaskManager;

/**
 * Prefs over the SharedPreferences of the name given. Writes are applied at once in memory and
 * saved in the background.
 */
@AnyThread
public final class PrefsImpl implements Prefs
{
    @NonNull
    private final SharedPreferences preferences;
    /**
     * Starts true and only setEnabled changes it; it is not persisted, so a new instance writes
     * again.
     */
    private boolean enabled = true;

    private PrefsImpl(@NonNull final SharedPreferences preferences)
    {
        this.preferences = preferences;
    }

    @NonNull
    public static Prefs build(@NonNull final Context context, @NonNull final TaskManager taskManager, @NonNull final String name)
    {
        // MODE_PRIVATE keeps the file to this app. Calls with the same name get the same
        // underlying preferences, so two instances share data but not their enabled flag.
        return new PrefsImpl(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    @Nullable
    @Override
    public synchronized String getString(@NonNull final String key, @Nullable final String fallback)
    {
        return preferences.getString(key, fallback);
    }

    @Override
    public synchronized void setString(@NonNull final String key, @Nullable final String value)
    {
        if (enabled) {
            // SharedPreferences treats putting a null string as removing the key, which gives the
            // interface's null-removes rule.
            preferences.edit().putString(key, value).apply();
        }
    }

    @Override
    public synchronized long getLong(@NonNull final String key, final long fallback)
    {
        return preferences.getLong(key, fallback);
    }

    @Override
    public synchronized void setLong(@NonNull final String key, final long value)
    {
        if (enabled) {
            preferences.edit().putLong(key, value).apply();
        }
    }

    @Override
    public synchronized int getInt(@NonNull final String key, final int fallback)
    {
        return preferences.getInt(key, fallback);
    }

    @Override
    public synchronized void setInt(@NonNull final String key, final int value)
    {
        if (enabled) {
            preferences.edit().putInt(key, value).apply();
        }
    }

    @Override
    public synchronized boolean getBoolean(@NonNull final String key, final boolean fallback)
    {
        return preferences.getBoolean(key, fallback);
    }

    @Override
    public synchronized void setBoolean(@NonNull final String key, final boolean value)
    {
        if (enabled) {
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    @NonNull
    @Override
    public JsonObjectApi getJsonObject(@NonNull final String key)
    {
        return JsonObject.fromString(getString(key, null));
    }

    @Override
    public void setJsonObject(@NonNull final String key, @NonNull final JsonObjectApi value)
    {
        setString(key, value.toString());
    }

    @NonNull
    @Override
    public JsonArrayApi getJsonArray(@NonNull final String key)
    {
        return JsonArray.fromString(getString(key, null));
    }

    @Override
    public void setJsonArray(@NonNull final String key, @NonNull final JsonArrayApi value)
    {
        setString(key, value.toString());
    }

    @Override
    public synchronized boolean has(@NonNull final String key)
    {
        return preferences.contains(key);
    }

    @Override
    public synchronized void setEnabled(final boolean isEnabled)
    {
        enabled = isEnabled;
        if (!isEnabled) {
            // clear removes every key in this file, including keys written through any other
            // instance built with the same name.
            preferences.edit().clear().apply();
        }
    }
}
