/*
 * Contract for one queued send: its PayloadType, its JSON body, and the JSON form used to store
 * it.
 */
package payload;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import app.core.PayloadType;
import json.JsonObjectApi;

/**
 * One payload to send: its kind and its body.
 */
@AnyThread
public interface Payload
{
    @NonNull
    PayloadType getType();

    @NonNull
    JsonObjectApi getData();

    @NonNull
    JsonObjectApi toJson();
}
