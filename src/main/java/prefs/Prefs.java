/*
 * Declares the persisted settings store. Each typed getter takes a fallback that is returned when
 * the key is absent, and each setter writes one key. JSON objects and arrays are stored as their
 * text, so a set followed by a get yields a copy, not the same instance. setEnabled(false) empties
 * the store and turns later setters into no-ops until it is enabled again.
 */
package prefs;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import json.JsonArrayApi;
import json.JsonObjectApi;

/**
 * Persisted key/value pairs; JSON values are kept as their text. While disabled it holds nothing
 * and ignores writes.
 */
@AnyThread
public interface Prefs
{
    @Nullable
    String getString(@NonNull String key, @Nullable String fallback);

    /**
     * A null value removes the key.
     */
    void setString(@NonNull String key, @Nullable String value);

    long getLong(@NonNull String key, long fallback);

    void setLong(@NonNull String key, long value);

    int getInt(@NonNull String key, int fallback);

    void setInt(@NonNull String key, int value);

    boolean getBoolean(@NonNull String key, boolean fallback);

    void setBoolean(@NonNull String key, boolean value);

    /**
     * A copy of the object kept under the key, or an empty object.
     */
    @NonNull
    JsonObjectApi getJsonObject(@NonNull String key);

    void setJsonObject(@NonNull String key, @NonNull JsonObjectApi value);

    /**
     * A copy of the array kept under the key, or an empty array.
     */
    @NonNull
    JsonArrayApi getJsonArray(@NonNull String key);

    void setJsonArray(@NonNull String key, @NonNull JsonArrayApi value);

    /**
     * True whenever the key holds a value of any type.
     */
    boolean has(@NonNull String key);

    /**
     * False clears everything kept and ignores writes until enabled again.
     */
    void setEnabled(boolean isEnabled);
}
