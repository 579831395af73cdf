/*
 * Read access to a deeplink's destination and data after processing.
 */
package deeplink;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObjectApi;

/**
 * A processed deeplink: its destination ("" when none was found) and the data that came with it.
 */
@AnyThread
public interface ProcessedDeeplinkApi
{
    @NonNull
    String getDestination();

    @NonNull
    JsonObjectApi getRaw();
}
