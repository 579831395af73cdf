/*
 * Reads and writes each device value straight through the shared Prefs under a fixed key, holding
 * nothing in memory, so every getter reflects the latest write from any thread. Enabled is the
 * inverse of the restricted flag, and first run means no nonzero last seen time.
 */
package app.profile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import json.JsonArrayApi;
import json.JsonElement;
import json.JsonElementApi;
import json.JsonObjectApi;

/**
 * Device values, kept in the shared Prefs. It is the first run until a last seen time is set, and
 * enabled while not restricted.
 */
@AnyThread
final class DeviceStore
        implements DeviceState
{
    /**
     * Prefs keys; changing one makes the value written under the old key unreachable.
     */
    private static final String OPTED_OUT = "device.opted_out";
    private static final String INFO = "device.info";
    private static final String CONFIG = "device.config";
    private static final String TOKEN = "device.token";
    private static final String RESTRICTED = "device.restricted";
    private static final String LAST_SEEN = "device.last_seen";
    private static final String PUSH_MESSAGE_IDS = "device.push_message_ids";
    private static final String LAUNCH_INFO = "device.launch_info";
    private static final String PUSH_ENABLED = "device.push_enabled";
    private static final String SENT_TOKEN = "device.sent_token";

    @NonNull
    private final prefs.Prefs prefs;

    DeviceStore(@NonNull final prefs.Prefs prefs)
    {
        this.prefs = prefs;
    }

    /**
     * Nothing is cached, so there is nothing to read ahead.
     */
    @WorkerThread
    @Override
    public void load()
    {
    }

    /**
     * With no in-memory state, disabling has nothing to drop.
     */
    @Override
    public void setEnabled(final boolean isEnabled)
    {
    }

    /**
     * Falls back to false, the default given, when nothing is kept.
     */
    @Override
    public boolean isOptedOut() { return prefs.getBoolean(OPTED_OUT, false); }

    @Override
    public void setOptedOut(final boolean isOptedOut) { prefs.setBoolean(OPTED_OUT, isOptedOut); }

    /**
     * The kept text as a string value; invalid when none is kept.
     */
    @Override
    public JsonElementApi getDeviceInfo() { return JsonElement.fromString(prefs.getString(INFO, null)); }

    /**
     * Returns what the Prefs give for the key; this class adds no default of its own.
     */
    @NonNull
    @Override
    public JsonObjectApi getDeviceConfig() { return prefs.getJsonObject(CONFIG); }

    @Override
    public void setDeviceConfig(@NonNull final JsonObjectApi deviceConfig) { prefs.setJsonObject(CONFIG, deviceConfig); }

    @Nullable
    @Override
    public String getDeviceToken() { return prefs.getString(TOKEN, null); }

    @Override
    public void setDeviceToken(@Nullable final String deviceToken) { prefs.setString(TOKEN, deviceToken); }

    /**
     * Example: setRestricted(true) makes this false; with no restricted value kept, the default
     * false gives true.
     */
    @Override
    public boolean isEnabled() { return !prefs.getBoolean(RESTRICTED, false); }

    @Override
    public void setRestricted(final boolean isRestricted) { prefs.setBoolean(RESTRICTED, isRestricted); }

    @Override
    public void setLastSeen(final long timestamp) { prefs.setLong(LAST_SEEN, timestamp); }

    /**
     * A last seen time of 0, whether unset or written by setLastSeen(0), counts as a first run;
     * any other value, negative included, does not.
     */
    @Override
    public boolean isFirstRun() { return prefs.getLong(LAST_SEEN, 0L) == 0L; }

    @NonNull
    @Override
    public JsonArrayApi getPushMessageIds() { return prefs.getJsonArray(PUSH_MESSAGE_IDS); }

    @Override
    public void setPushMessageIds(@NonNull final JsonArrayApi pushMessageIds) { prefs.setJsonArray(PUSH_MESSAGE_IDS, pushMessageIds); }

    @NonNull
    @Override
    public JsonObjectApi getLaunchInfo() { return prefs.getJsonObject(LAUNCH_INFO); }

    @Override
    public void setLaunchInfo(@NonNull final JsonObjectApi launchInfo) { prefs.setJsonObject(LAUNCH_INFO, launchInfo); }

    /**
     * Unlike the other flags this defaults to true, so push counts as enabled until it is set off.
     */
    @Override
    public boolean isPushEnabled() { return prefs.getBoolean(PUSH_ENABLED, true); }

    @Override
    public void setPushEnabled(final boolean isPushEnabled) { prefs.setBoolean(PUSH_ENABLED, isPushEnabled); }

    /**
     * Kept under its own key, apart from the current token, so the two can differ.
     */
    @Nullable
    @Override
    public String getSentDeviceToken() { return prefs.getString(SENT_TOKEN, null); }

    @Override
    public void setSentDeviceToken(@Nullable final String deviceToken) { prefs.setString(SENT_TOKEN, deviceToken); }
}
