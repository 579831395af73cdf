/*
 * Immutable pairing of a PayloadType with its JSON body; toJson and fromJson convert it to and
 * from the {"type","data"} form that PayloadQueueImpl persists.
 */
package payload;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.PayloadType;
import json.JsonObject;
import json.JsonObjectApi;

@AnyThread
public final class PayloadImpl implements Payload
{
    @NonNull
    private final PayloadType type;
    @NonNull
    private final JsonObjectApi data;

    private PayloadImpl(@NonNull final PayloadType type, @NonNull final JsonObjectApi data)
    {
        this.type = type;
        this.data = data;
    }

    @NonNull
    public static Payload build(@NonNull final PayloadType type, @NonNull final JsonObjectApi data)
    {
        return new PayloadImpl(type, data);
    }

    /**
     * Null when the JSON names no known payload type.
     */
    @Nullable
    public static Payload fromJson(@NonNull final JsonObjectApi json)
    {
        final PayloadType type = PayloadType.fromKey(json.getString("type", null));
        // A missing or non-object "data" gives an empty body, so the type alone decides whether a
        // payload is made.
        return type == null ? null : new PayloadImpl(type, json.getJsonObject("data", true));
    }

    @NonNull
    @Override
    public PayloadType getType() { return type; }

    @NonNull
    @Override
    public JsonObjectApi getData() { return data; }

    @NonNull
    @Override
    public JsonObjectApi toJson()
    {
        final JsonObjectApi json = JsonObject.build();
        json.setString("type", type.getKey());
        // A JsonObject body is stored as its own inner object, not a copy, so the result reflects
        // later changes to the body.
        json.setJsonObject("data", data);
        return json;
    }
}
