/*
 * Declares how a caller hands over an analytics event as a JSON object to be tracked.
 */
package app.event;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObjectApi;

@AnyThread
public interface EventApi
{
    /**
     * The event holds "event_name" and "event_data".
     */
    void trackEvent(@NonNull JsonObjectApi event);
}
