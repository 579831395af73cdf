/*
 * Contract for a mutable JSON object: typed per-key reads and writes, key listing, and copy, merge
 * and diff of whole objects; AppDetailsImpl and PayloadImpl build their JSON through it.
 */
package json;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * A JSON object. Getters give the fallback when the key is absent or of another kind; setters with
 * a null value remove the key.
 */
@AnyThread
public interface JsonObjectApi
{
    @Nullable
    String getString(@NonNull String key, @Nullable String fallback);

    boolean getBoolean(@NonNull String key, boolean fallback);

    /**
     * The numeric getters take any stored number and convert it to the requested type.
     */
    int getInt(@NonNull String key, int fallback);

    long getLong(@NonNull String key, long fallback);

    double getDouble(@NonNull String key, double fallback);

    /**
     * The object under the key; when absent, an empty object if emptyWhenAbsent, else null.
     */
    JsonObjectApi getJsonObject(@NonNull String key, boolean emptyWhenAbsent);

    /**
     * The array under the key; when absent, an empty array if emptyWhenAbsent, else null.
     */
    JsonArrayApi getJsonArray(@NonNull String key, boolean emptyWhenAbsent);

    /**
     * Null when the key is missing or holds JSON null.
     */
    @Nullable
    JsonElementApi getJsonElement(@NonNull String key);

    /**
     * True also for a key holding JSON null, although the getters read such a key as absent.
     */
    boolean has(@NonNull String key);

    @NonNull
    List<String> keys();

    int length();

    void setString(@NonNull String key, @Nullable String value);

    void setBoolean(@NonNull String key, boolean value);

    void setInt(@NonNull String key, int value);

    void setLong(@NonNull String key, long value);

    void setDouble(@NonNull String key, double value);

    /**
     * A null Number removes the key, like the other nullable setters.
     */
    void setNumber(@NonNull String key, @Nullable Number value);

    void setJsonObject(@NonNull String key, @Nullable JsonObjectApi value);

    void setJsonArray(@NonNull String key, @Nullable JsonArrayApi value);

    /**
     * A null or invalid element removes the key.
     */
    void setJsonElement(@NonNull String key, @Nullable JsonElementApi value);

    void remove(@NonNull String key);

    /**
     * A deep copy.
     */
    @NonNull
    JsonObjectApi copy();

    /**
     * Puts every entry of the other object into this one, replacing equal keys.
     */
    void join(@NonNull JsonObjectApi other);

    /**
     * The entries of the other object that this one lacks or holds with another value.
     */
    @NonNull
    JsonObjectApi getDifference(@NonNull JsonObjectApi other);

    /**
     * The JSON text.
     */
    @NonNull
    String toString();
}
