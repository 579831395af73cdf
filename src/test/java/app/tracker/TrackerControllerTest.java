/*
 * Starts a TrackerController against a local TrackingBackend and checks the payloads that reach
 * it. The init answer points every URL at the backend, turns push on and sets the attribution wait
 * to 0. Setup blocks until the install payload arrives, so each test begins after install. dataOf
 * and awaitCount find recorded requests by index and by key.
 */
package app.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.install.JobUpdateInstall;
import app.job.Job;
import backend.TrackingBackend;
import json.JsonObject;
import json.JsonObjectApi;
import model.AnswerState;
import network.NetworkOverrides;
import task.TaskManager;
import urls.Urls;

/**
 * Events, push and consent, through a controller created as TrackerImpl creates it. The host's
 * consent answer is granted and the gdpr applies.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerControllerTest
{
    private final Context context = RuntimeEnvironment.getApplication();
    private final TrackingBackend backend = new TrackingBackend();
    private TrackerSettings settings;
    private TrackerApi controller;

    @Before
    public void start() throws Exception
    {
        backend.start();
        backend.setInitAnswer("{\"networking\":{\"urls\":" + backend.urls() + "},\"push_notifications\":{\"enabled\":true},"
            + "\"privacy\":{\"gdpr\":{\"gdpr_applies\":true}},\"attribution\":{\"wait\":0}}");
        // The URLs are also overridden before start, so requests reach the backend even before the
        // init answer's URLs are applied.
        NetworkOverrides.setUrls(Urls.fromJson(JsonObject.fromString(backend.urls())));
        final TaskManager executor = TaskManager.create();
        final TrackerStore store = TrackerStoreImpl.create(executor, 100, 128);
        // Granted is stored before the controller is built, and consentAnswerIsSent expects that
        // answer to be sent without further calls.
        store.setAnswerState(AnswerState.GRANTED);
        settings = TrackerConfig.create(0L, 0L, context, "guid", null, null, executor,
            "version", "description", "id", false, "android", store, null);
        controller = TrackerController.create(settings);
        controller.start();
        // Waits up to 10 s; a null here means the controller never sent install.
        assertNotNull(backend.awaitPayload("install", 10_000L));
    }

    @After
    public void stop()
    {
        // The controller is reset before the overrides are cleared and the backend stopped.
        controller.reset(true);
        NetworkOverrides.reset();
        backend.stop();
    }

    private JsonObjectApi dataOf(final int index)
    {
        // The index counts all recorded requests, so a -1 from awaitCount makes get throw.
        return backend.getRequests().get(index).body.getJsonObject("data", true);
    }

    private int awaitCount(final String key, final int count) throws InterruptedException
    {
        // Polls every 100 ms for up to 100 rounds, about 10 s, until count requests with the key
        // have arrived. It goes on to the scan whether or not the count was reached.
        for (int i = 0; i < 100 && backend.getRequests().stream().filter(r -> r.key.equals(key)).count() < count; i++) {
            Thread.sleep(100L);
        }
        // Scans from the end, so the newest request with the key is returned.
        for (int i = backend.getRequests().size() - 1; i >= 0; i--) {
            if (backend.getRequests().get(i).key.equals(key)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void trackEventSendsTheEvent() throws Exception
    {
        controller.trackEvent(JsonObject.fromString("{\"event_name\":\"purchase\",\"event_data\":{\"price\":2}}"));
        final JsonObjectApi data = dataOf(awaitCount("event", 1));
        assertEquals("purchase", data.getString("event_name", null));
        assertEquals(2, data.getJsonObject("event_data", true).getInt("price", 0));
    }

    @Test
    public void consentAnswerIsSent() throws Exception
    {
        // Nothing is called here; the granted state stored in setup is sent after start.
        assertEquals("granted", dataOf(awaitCount("consent", 1)).getJsonObject("consent", true).getString("state", null));
    }

    @Test
    public void pushTokenIsAddedAndRemoved() throws Exception
    {
        // Device data set before the token is merged into the push_token_add payload, as the
        // "channel" check shows.
        controller.setDeviceData(JsonObject.fromString("{\"channel\":\"news\"}"));
        controller.setPushToken("token-1");
        final JsonObjectApi added = dataOf(awaitCount("push_token_add", 1));
        assertEquals("token-1", added.getString("token", null));
        assertEquals("news", added.getString("channel", null));
        // Turning push off sends a removal that carries the token added earlier.
        controller.setPushEnabled(false);
        assertEquals("token-1", dataOf(awaitCount("push_token_remove", 1)).getString("token", null));
    }

    @Test
    public void pushReceivedIsTrackedOncePerId() throws Exception
    {
        // Five receipts must give exactly two events, the newest named "Push Opened". id-1 arrives
        // twice, so its repeat must add nothing.
        controller.onPushReceived("{\"campaign\":\"c\"}", "");
        controller.onPushReceived("{}", "id-0");
        controller.onPushReceived("{\"campaign\":\"c\"}", "id-1");
        controller.onPushReceived("{\"campaign\":\"c\"}", "id-1");
        controller.onPushReceived("{\"campaign\":\"d\"}", "id-2");
        final JsonObjectApi data = dataOf(awaitCount("event", 2));
        assertEquals("Push Opened", data.getString("event_name", null));
        assertEquals(2, backend.getRequests().stream().filter(r -> r.key.equals("event")).count());
    }

    @Test
    public void theInstallUpdateJobLeavesAQueuedUpdateJobQueued()
    {
        final TrackerController tracker = (TrackerController) controller;
        synchronized (tracker) {
            // The controller's monitor is held while its fields are read and changed directly.
            final Job update = JobUpdateInstall.buildWithAppLimitAdTracking(tracker, tracker.profile, settings, tracker.dataPointManager, tracker.scheduler, true);
            tracker.updateJobs.offer(update);
            // Finishing the install update job must leave the queued update job at the head, as
            // the same object returned by peek shows.
            tracker.onJobFinished(tracker.installUpdateJob, true);
            assertSame(update, tracker.updateJobs.peek());
        }
    }
}
