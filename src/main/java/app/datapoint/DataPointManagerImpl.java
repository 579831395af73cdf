/*
 * Holds one InstanceData and one IdentityData for its lifetime, together with filter lists. Each
 * list is replaced whole by its setter with a fresh ArrayList and published through a volatile
 * field. A reader therefore sees a whole old or new list, and later changes to the caller's list
 * have no effect. buildPayload merges the instance data points, the filtered identities and the
 * caller's extra data, filters the result again, then wraps it with the header fields.
 */
package app.datapoint;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.core.PayloadType;
import json.JsonObject;
import json.JsonObjectApi;
import util.TimeUtil;

/**
 * A data point is left out when a deny list names it, or when a privacy profile that is on
 * disables it and the allow list does not name it. The rules apply to the keys of "data" and of
 * "ids"; an identity is also left out when the deny identities name it.
 */
@AnyThread
public final class DataPointManagerImpl implements DataPointManager
{
    @NonNull
    private final InstanceData instanceData = new InstanceData();
    @NonNull
    private final IdentityData identityData = new IdentityData();
    @NonNull
    private volatile List<String> denyDataPoints = Collections.emptyList();
    @NonNull
    private volatile List<String> denyIdentities = Collections.emptyList();
    @NonNull
    private volatile List<String> denyEvents = Collections.emptyList();
    @NonNull
    private volatile List<String> allowDataPoints = Collections.emptyList();
    @NonNull
    private volatile List<PayloadType> disabledPayloadTypes = Collections.emptyList();
    @NonNull
    private volatile List<String> disabledDataPoints = Collections.emptyList();
    @NonNull
    private volatile List<String> disabledPayloads = Collections.emptyList();

    private DataPointManagerImpl() { }

    @NonNull
    public static DataPointManager build()
    {
        return new DataPointManagerImpl();
    }

    @NonNull
    @Override
    public InstanceData getInstanceData() { return instanceData; }

    @NonNull
    @Override
    public IdentityData getIdentityData() { return identityData; }

    @Override
    public void setDenyDataPoints(@NonNull final List<String> keys) { denyDataPoints = new ArrayList<>(keys); }

    @Override
    public void setDenyIdentities(@NonNull final List<String> keys) { denyIdentities = new ArrayList<>(keys); }

    @Override
    public void setDenyEvents(@NonNull final List<String> names) { denyEvents = new ArrayList<>(names); }

    @Override
    public void setAllowDataPoints(@NonNull final List<String> keys) { allowDataPoints = new ArrayList<>(keys); }

    @Override
    public void setDisabledPayloadTypes(@NonNull final List<PayloadType> types) { disabledPayloadTypes = new ArrayList<>(types); }

    @Override
    public void setDisabledDataPoints(@NonNull final List<String> keys) { disabledDataPoints = new ArrayList<>(keys); }

    @Override
    public void setDisabledPayloads(@NonNull final List<String> keys) { disabledPayloads = new ArrayList<>(keys); }

    @Override
    public void setReady(final boolean ready) { }

    @Override
    public boolean isPayloadAllowed(@NonNull final PayloadType type)
    {
        // Two lists can disable a type, one by enum constant and one by key string, and either is
        // enough: disabledPayloads ["consent"] blocks PayloadType.Consent.
        return !disabledPayloadTypes.contains(type) && !disabledPayloads.contains(type.getKey());
    }

    @Override
    public boolean isEventAllowed(@NonNull final String name)
    {
        return !denyEvents.contains(name);
    }

    @NonNull
    @Override
    public JsonObjectApi buildPayload(@NonNull final PayloadType type, @NonNull final JsonObjectApi extraData)
    {
        // getDataPoints returns dataPoints.copy(), so the "ids" and extra keys added below are put
        // on that copy rather than on the stored data points.
        final JsonObjectApi data = instanceData.getDataPoints();
        // The identities are filtered here with the deny identities and the data point rules. The
        // pass below then looks only at the top-level keys, so the whole "ids" object is dropped
        // if a data point rule names "ids".
        data.setJsonObject("ids", leaveOut(identityData.toJson(), denyIdentities));
        // The extra data is joined after the ids, and its keys meet the same data point rules in
        // the pass below.
        data.join(extraData);

        final JsonObjectApi body = JsonObject.build();
        body.setString("action", type.getKey());
        body.setString("sdk_version", instanceData.getSdkVersion());
        body.setString("app_guid", instanceData.getAppGuid());
        body.setString("device_id", instanceData.getDeviceId());
        body.setString("send_date", TimeUtil.formatDate(new Date(TimeUtil.currentTimeMillis())));
        // No extra deny list here: only the deny data points and the privacy-disabled keys that
        // are not allowed apply to the merged object.
        body.setJsonObject("data", leaveOut(data, Collections.emptyList()));
        return body;
    }

    @NonNull
    private JsonObjectApi leaveOut(@NonNull final JsonObjectApi object, @NonNull final List<String> denied)
    {
        for (final String key : object.keys()) {
            // The allow list only overrides privacy disabling; a key on denyDataPoints or on the
            // given list is removed even when allowed. For example, "referrer" that is disabled
            // and allowed stays, while disabled and not allowed goes.
            final boolean disabled = disabledDataPoints.contains(key) && !allowDataPoints.contains(key);
            if (denied.contains(key) || denyDataPoints.contains(key) || disabled) {
                object.remove(key);
            }
        }
        return object;
    }
}
