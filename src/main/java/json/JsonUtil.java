/*
 * Static helpers for the JSON wrappers: parse turns text into a JsonObjectApi, and isEqual gives
 * the content equality that JsonElement, JsonObject and JsonArray use for equals, contains and
 * getDifference.
 */
package json;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@AnyThread
public final class JsonUtil
{
    private JsonUtil() { }

    /**
     * Parses an object from JSON text; text that is not an object gives an empty object if
     * emptyOnFailure, else null.
     */
    @Nullable
    public static JsonObjectApi parse(@Nullable final String text, final boolean emptyOnFailure)
    {
        try {
            return JsonObject.wrap(new JSONObject(text));
        }
        catch (JSONException | NullPointerException e) {
            // JsonObject.fromString always passes true here, so it never receives null.
            return emptyOnFailure ? JsonObject.build() : null;
        }
    }

    /**
     * Equality of org.json values: objects and arrays by content, numbers by value.
     */
    static boolean isEqual(@Nullable final Object first, @Nullable final Object second)
    {
        if (first instanceof Number && second instanceof Number) {
            // Numbers of any kind compare by double value, so Integer 1 equals Double 1.0.
            return ((Number) first).doubleValue() == ((Number) second).doubleValue();
        }
        if (first instanceof JSONObject && second instanceof JSONObject) {
            final JSONObject a = (JSONObject) first;
            final JSONObject b = (JSONObject) second;
            // With equal lengths, finding every key of a in b with an equal value proves that both
            // hold the same set of keys.
            if (a.length() != b.length()) {
                return false;
            }
            for (java.util.Iterator<String> keys = a.keys(); keys.hasNext(); ) {
                final String key = keys.next();
                if (!b.has(key) || !isEqual(a.opt(key), b.opt(key))) {
                    return false;
                }
            }
            return true;
        }
        if (first instanceof JSONArray && second instanceof JSONArray) {
            final JSONArray a = (JSONArray) first;
            final JSONArray b = (JSONArray) second;
            if (a.length() != b.length()) {
                return false;
            }
            for (int i = 0; i < a.length(); i++) {
                // Arrays compare element by element in order, so [1,2] differs from [2,1].
                if (!isEqual(a.opt(i), b.opt(i))) {
                    return false;
                }
            }
            return true;
        }
        // Strings, booleans and JSONObject.NULL fall through to equals.
        return first == null ? second == null : first.equals(second);
    }
}
