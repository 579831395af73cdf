/*
 * Tests how DataPointManager filters payloads. Denied data points are always dropped, disabled
 * ones are dropped unless also allowed, disabled payload types or payload names are refused, and a
 * server device id replaces the local one. JUnit makes a new test instance per method, so each
 * test gets a fresh manager.
 */
package app.datapoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import app.core.PayloadType;
import json.JsonObject;
import json.JsonObjectApi;

@RunWith(RobolectricTestRunner.class)
public class DataPointManagerTest
{
    private final DataPointManager manager = DataPointManagerImpl.build();

    @Test
    public void payloadLeavesOutDeniedAndProfileDisabledDataPointsUnlessAllowed()
    {
        manager.getInstanceData().setPackageName("app.example");
        manager.getInstanceData().setUserAgent("agent");
        manager.getInstanceData().setPlatform("18");
        manager.getIdentityData().setAdvertisingIds(JsonObject.fromString("{\"ad_id\":\"x\"}"));
        // "package" is denied, so it is dropped even though nothing disables it.
        manager.setDenyDataPoints(Collections.singletonList("package"));
        // "platform" is disabled here but allowed on the next line, and the allow list wins.
        // user_agent and the ad id stay disabled.
        manager.setDisabledDataPoints(Arrays.asList("user_agent", "platform", DataPointManager.AD_ID));
        manager.setAllowDataPoints(Collections.singletonList("platform"));

        // The extra fields are merged into "data" next to the collected data points, and "action"
        // is the type's key.
        final JsonObjectApi body = manager.buildPayload(PayloadType.Install, JsonObject.fromString("{\"extra\":1}"));
        final JsonObjectApi data = body.getJsonObject("data", true);
        assertEquals("install", body.getString("action", null));
        assertFalse(data.has("package"));
        assertFalse(data.has("user_agent"));
        assertEquals("18", data.getString("platform", null));
        assertEquals(1, data.getInt("extra", 0));
        // The ad id must be removed from inside the nested "ids" object, not only from the top
        // level of data.
        assertFalse(data.getJsonObject("ids", true).has("ad_id"));
    }

    @Test
    public void disabledTypeOrPayloadIsNotAllowed()
    {
        manager.setDisabledPayloadTypes(Collections.singletonList(PayloadType.SessionBegin));
        // Event is refused by its payload name, SessionBegin by its type, and Install by neither.
        manager.setDisabledPayloads(Collections.singletonList("event"));
        assertFalse(manager.isPayloadAllowed(PayloadType.SessionBegin));
        assertFalse(manager.isPayloadAllowed(PayloadType.Event));
        assertTrue(manager.isPayloadAllowed(PayloadType.Install));
    }

    @Test
    public void serverDeviceIdWins()
    {
        manager.getInstanceData().setDeviceId("local");
        manager.getInstanceData().setServerDeviceId("server");
        // device_id sits at the top level of the payload, not inside "data".
        assertEquals("server", manager.buildPayload(PayloadType.Init, JsonObject.build()).getString("device_id", null));
    }
}
