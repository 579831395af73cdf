/*
 * The shared store of instance and identity data, plus the filter lists that decide what leaves
 * the device. Callers set the deny, allow and disabled lists, ask isPayloadAllowed or
 * isEventAllowed before sending, and get each request body from buildPayload, which applies the
 * lists.
 */
package app.datapoint;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.List;

import app.core.PayloadType;
import json.JsonObjectApi;

/**
 * The instance and identity data, and the rules that leave data points, identities, events and
 * payloads out. Builds the body of each payload.
 */
@AnyThread
public interface DataPointManager
{
    /**
     * The key of the advertising id among the identities ("ids").
     */
    @NonNull
    String AD_ID = "ad_id";

    @NonNull
    InstanceData getInstanceData();

    @NonNull
    IdentityData getIdentityData();

    void setDenyDataPoints(@NonNull List<String> keys);

    void setDenyIdentities(@NonNull List<String> keys);

    void setDenyEvents(@NonNull List<String> names);

    /**
     * Data points kept even when a privacy profile disables them.
     */
    void setAllowDataPoints(@NonNull List<String> keys);

    void setDisabledPayloadTypes(@NonNull List<PayloadType> types);

    /**
     * The data point keys that the privacy profiles that are on disable.
     */
    void setDisabledDataPoints(@NonNull List<String> keys);

    /**
     * The payload type keys that the privacy profiles that are on disable.
     */
    void setDisabledPayloads(@NonNull List<String> keys);

    /**
     * Told whether init is complete; nothing here depends on it.
     */
    void setReady(boolean ready);

    /**
     * False when the type is disabled, either as an enum constant or by its key string.
     */
    boolean isPayloadAllowed(@NonNull PayloadType type);

    /**
     * True unless the event name is on the deny events list.
     */
    boolean isEventAllowed(@NonNull String name);

    /**
     * {"action", "sdk_version", "app_guid", "device_id", "send_date", "data"}, where "data" holds
     * the instance data points, the identities as "ids" and the extra data, less what the rules
     * leave out.
     */
    @NonNull
    JsonObjectApi buildPayload(@NonNull PayloadType type, @NonNull JsonObjectApi extraData);
}
