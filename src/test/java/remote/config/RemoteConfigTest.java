/*
 * Parses a remote config JSON. Sections that are present are read, and missing values get
 * defaults: the storage timeout is 10000 and deny events are empty. toJson and fromJson
 * round-trip, and an empty object gives the same config as createDefault.
 */
package remote.config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import json.JsonObject;
import model.InstalledApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest
{
    @Test
    public void readsWhatIsSetDefaultsTheRestAndReadsBackItsJson()
    {
        final RemoteConfig config = RemoteConfigImpl.fromJson(JsonObject.fromString("{"
            + "\"install\":{\"updates_enabled\":false},"
            + "\"networking\":{\"urls\":{\"init\":\"http://127.0.0.1:1/init\"},\"storage\":{\"retries\":3}},"
            + "\"privacy\":{\"gdpr\":{\"gdpr_applies\":true},\"deny_datapoints\":[\"a\",\"b\"],"
            + "\"profiles\":[{\"name\":\"p\",\"enabled\":true,\"payloads\":[\"event\"],\"keys\":[\"k\"]},{\"enabled\":true}]}}"));

        assertFalse(config.getInstall().isUpdatesEnabled());
        assertEquals("http://127.0.0.1:1/init", config.getNetworking().getUrls().getString("init", null));
        assertEquals(3, config.getNetworking().getStorageSettings().getRetries());
        // storage sets only retries, so the timeout is the default 10000.
        assertEquals(10000L, config.getNetworking().getStorageSettings().getTimeoutMillis());
        assertTrue(config.getPrivacy().getGdpr().getGdprApplies());
        assertEquals(Arrays.asList("a", "b"), config.getPrivacy().getDenyDataPoints());
        assertTrue(config.getPrivacy().getDenyEvents().isEmpty());
        // The second profile has no name, and the test expects it to be dropped, leaving only "p".
        assertEquals(1, config.getPrivacy().getProfiles().size());
        final InstalledApp profile = config.getPrivacy().getProfiles().get(0);
        assertEquals("p", profile.getName());
        assertTrue(profile.isEnabled());
        assertEquals(Arrays.asList("event"), profile.getPayloads());
        assertEquals(Arrays.asList("k"), profile.getKeys());

        // fromJson applied to toJson's output gives the same JSON again, so no field is lost or
        // added.
        assertEquals(config.toJson(), RemoteConfigImpl.fromJson(config.toJson()).toJson());
        // An empty object takes every default, so it matches createDefault.
        assertEquals(RemoteConfigImpl.createDefault().toJson(), RemoteConfigImpl.fromJson(JsonObject.build()).toJson());
    }
}
