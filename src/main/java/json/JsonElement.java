/*
 * Immutable wrapper of one org.json value. fromObject turns wrappers and plain Java values into
 * that form, getType classifies it, and equals defers to JsonUtil.isEqual, so numbers and nested
 * JSON compare by content. JsonObject and JsonArray use it to move values in and out of org.json.
 */
package json;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

@AnyThread
public final class JsonElement implements JsonElementApi
{
    @NonNull
    private final Object value;

    private JsonElement(@Nullable final Object value)
    {
        // Null becomes JSONObject.NULL, so value is never null and asString, toString and hashCode
        // can call toString without a check; getType reports such an element as Null.
        this.value = value == null ? JSONObject.NULL : value;
    }

    /**
     * A string value; null gives an invalid element.
     */
    @NonNull
    public static JsonElementApi fromString(@Nullable final String value)
    {
        return new JsonElement(value);
    }

    /**
     * A string value taken as it is; null gives an invalid element.
     */
    @NonNull
    public static JsonElementApi fromStringValue(@Nullable final String value)
    {
        return fromString(value);
    }

    /**
     * Wraps a value as org.json holds it; a JsonObjectApi, JsonArrayApi or element is unwrapped.
     * Any other kind gives an invalid element.
     */
    @NonNull
    public static JsonElementApi fromObject(@Nullable final Object value)
    {
        // Order matters: an element is returned as it is, and a JsonObject or JsonArray is
        // unwrapped to the very instance it holds, not a copy; any other JsonObjectApi
        // implementation ends in the invalid case.
        if (value instanceof JsonElementApi) {
            return (JsonElementApi) value;
        }
        if (value instanceof JsonObject) {
            return new JsonElement(((JsonObject) value).toJSONObject());
        }
        if (value instanceof JsonArray) {
            return new JsonElement(((JsonArray) value).toJSONArray());
        }
        if (value instanceof String || value instanceof Boolean || value instanceof Number
            || value instanceof JSONObject || value instanceof JSONArray) {
            return new JsonElement(value);
        }
        return new JsonElement(null);
    }

    @NonNull
    @Override
    public JsonElementType getType()
    {
        if (value instanceof String) {
            return JsonElementType.String;
        }
        if (value instanceof Boolean) {
            return JsonElementType.Boolean;
        }
        if (value instanceof Number) {
            return JsonElementType.Number;
        }
        if (value instanceof JSONObject) {
            return JsonElementType.JsonObject;
        }
        if (value instanceof JSONArray) {
            return JsonElementType.JsonArray;
        }
        return JsonElementType.Null;
    }

    @Override
    public boolean isValid()
    {
        return getType() != JsonElementType.Null;
    }

    @NonNull
    @Override
    public String asString()
    {
        return value.toString();
    }

    @NonNull
    @Override
    public Object asObject()
    {
        return value;
    }

    @Override
    public boolean equals(@Nullable final Object other)
    {
        // Numbers compare by double value, so an element holding Integer 1 equals one holding
        // Double 1.0.
        return other instanceof JsonElement && JsonUtil.isEqual(value, ((JsonElement) other).value);
    }

    @Override
    public int hashCode()
    {
        return value.toString().hashCode();
    }

    @NonNull
    @Override
    public String toString()
    {
        // Strings are quoted and escaped so the result is valid JSON text: the value hi gives
        // "hi", while asString gives hi.
        return value instanceof String ? JSONObject.quote((String) value) : value.toString();
    }
}
