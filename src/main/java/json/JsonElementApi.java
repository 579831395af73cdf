/*
 * Contract for a single JSON value: getType names its kind, isValid screens out null, and asString
 * or asObject hand the value back.
 */
package json;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

/**
 * One JSON value of any kind.
 */
@AnyThread
public interface JsonElementApi
{
    @NonNull
    JsonElementType getType();

    /**
     * False for a null or invalid value.
     */
    boolean isValid();

    /**
     * The string itself, or the JSON text of any other kind.
     */
    @NonNull
    String asString();

    /**
     * The value as org.json holds it (String, Boolean, Number, JSONObject, JSONArray or NULL).
     */
    @NonNull
    Object asObject();
}
