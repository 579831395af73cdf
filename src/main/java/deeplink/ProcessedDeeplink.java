/*
 * Holds a deeplink's destination and its data exactly as given, without checking them.
 */
package deeplink;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObject;
import json.JsonObjectApi;

@AnyThread
public final class ProcessedDeeplink implements ProcessedDeeplinkApi
{
    @NonNull
    private final String destination;
    @NonNull
    private final JsonObjectApi raw;

    private ProcessedDeeplink(@NonNull final String destination, @NonNull final JsonObjectApi raw)
    {
        this.destination = destination;
        this.raw = raw;
    }

    @NonNull
    public static ProcessedDeeplinkApi build(@NonNull final String destination, @NonNull final JsonObjectApi raw)
    {
        return new ProcessedDeeplink(destination, raw);
    }

    @NonNull
    public static ProcessedDeeplinkApi buildEmpty()
    {
        // The empty form has an empty destination and an empty data object, so callers get no null
        // from either getter.
        return new ProcessedDeeplink("", JsonObject.build());
    }

    @NonNull
    @Override
    public String getDestination() { return destination; }

    @NonNull
    @Override
    public JsonObjectApi getRaw() { return raw; }
}
