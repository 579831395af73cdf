/*
 * Pairs the backend's attribution data with the time it was retrieved, where a time of 0 means not
 * retrieved. toJson and fromJson use the same "raw" and "retrieved_time" keys, so a stored
 * attribution reads back with the same values.
 */
package attribution;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObject;
import json.JsonObjectApi;

@AnyThread
public final class InstallAttribution implements InstallAttributionApi
{
    @NonNull
    private final JsonObjectApi raw;
    /**
     * 0 for the empty attribution and whenever fromJson finds no time; any value above 0 makes
     * isRetrieved true.
     */
    private final long retrievedTimeMillis;

    private InstallAttribution(@NonNull final JsonObjectApi raw, final long retrievedTimeMillis)
    {
        this.raw = raw;
        this.retrievedTimeMillis = retrievedTimeMillis;
    }

    @NonNull
    public static InstallAttributionApi buildEmpty()
    {
        return new InstallAttribution(JsonObject.build(), 0L);
    }

    /**
     * An attribution retrieved at the given time.
     */
    @NonNull
    public static InstallAttributionApi build(@NonNull final JsonObjectApi raw, final long retrievedTimeMillis)
    {
        return new InstallAttribution(raw, retrievedTimeMillis);
    }

    @NonNull
    public static InstallAttributionApi fromJson(@NonNull final JsonObjectApi json)
    {
        // Example: a stored object with retrieved_time 5000 reads back as retrieved at 5000, while
        // a missing time gives 0 and so counts as not retrieved.
        return new InstallAttribution(json.getJsonObject("raw", true), json.getLong("retrieved_time", 0L));
    }

    @NonNull
    @Override
    public JsonObjectApi toJson()
    {
        final JsonObjectApi json = JsonObject.build();
        json.setJsonObject("raw", raw);
        json.setLong("retrieved_time", retrievedTimeMillis);
        return json;
    }

    @NonNull
    @Override
    public JsonObjectApi getRaw() { return raw; }

    @Override
    public boolean isRetrieved() { return retrievedTimeMillis > 0L; }
}
