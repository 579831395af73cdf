/*
 * Tests how PayloadType picks URLs and sends requests against a local TrackingBackend. URLs from
 * NetworkOverrides take precedence over those given to setUrls, a type without a URL sends nothing
 * and gives null, and failed requests are retried according to the transaction strategy. stop
 * resets the overrides and sets PayloadType's URLs to an empty object, so no test sees another's
 * state.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.TrackingBackend;
import json.JsonObject;
import json.JsonObjectApi;
import network.NetworkOverrides;
import transaction.TransactionStrategy;
import urls.Urls;

@RunWith(RobolectricTestRunner.class)
public class PayloadTypeTest
{
    private final TrackingBackend backend = new TrackingBackend();

    @Before
    public void start() throws Exception
    {
        backend.start();
    }

    @After
    public void stop()
    {
        backend.stop();
        NetworkOverrides.reset();
        PayloadType.setUrls(JsonObject.build());
    }

    private void overrideUrls()
    {
        // backend.urls() maps payload keys to the backend's own address, so this override routes
        // every type to the local server.
        NetworkOverrides.setUrls(Urls.fromJson(JsonObject.fromString(backend.urls())));
    }

    @Test
    public void sendThroughTheUrlsOverrideReachesTheBackend() throws Exception
    {
        overrideUrls();
        final JsonObjectApi answer = PayloadType.GetAttribution.send(JsonObject.fromString("{\"device_id\":\"d1\"}"));
        // The expected campaign is built from the device id that was sent, which shows the answer
        // came from this request.
        assertEquals("campaign-d1", answer.getJsonObject("attribution", true).getString("campaign", null));
        assertEquals("d1", backend.awaitPayload("get_attribution", 1000).getString("device_id", null));
    }

    @Test
    public void sendWithoutUrlGivesNull()
    {
        // Nothing is overridden and the URLs were emptied in stop, so Event has no URL.
        assertNull(PayloadType.Event.send(JsonObject.build()));
    }

    @Test
    public void overrideWinsOverTheInitAnswer()
    {
        PayloadType.setUrls(JsonObject.fromString("{\"event\":\"http://127.0.0.1:1/event\"}"));
        assertEquals("http://127.0.0.1:1/event", PayloadType.Event.getUrl());
        overrideUrls();
        assertEquals("http://127.0.0.1:" + backend.getPort() + "/event", PayloadType.Event.getUrl());
    }

    @Test
    public void failuresAreRetriedThenGiveNull()
    {
        overrideUrls();
        backend.setFailures(1);
        // With the default retries, one failure is followed by a successful retry, whose answer
        // here is an empty object.
        assertEquals(0, PayloadType.Event.send(JsonObject.build()).length());
        NetworkOverrides.setTransactionStrategy(TransactionStrategy.fromJson(JsonObject.fromString("{\"retries\":0}")));
        backend.setFailures(1);
        assertNull(PayloadType.Event.send(JsonObject.build()));
        backend.setFailures(Integer.MAX_VALUE);
        // Setting null removes the strategy, so the default retry count applies again.
        NetworkOverrides.setTransactionStrategy(null);
        assertNull(PayloadType.Event.send(JsonObject.build()));
        // The count is 2 (fail, then success) + 1 (no retry allowed) + 2 (fail, one retry) = 5,
        // which pins the default at one retry.
        assertEquals(5, backend.getRequests().size());
    }
}
