/*
 * Each test drives the TrackerImpl singleton against a new TrackingBackend. @Before points every
 * payload URL at the backend, and @After shuts the tracker down deleting its data, so the next
 * test's start begins with no stored state. initAnswer shapes the init reply while keeping the
 * backend's URLs. await and data block until the first payload of a key arrives, and count reports
 * how many of a key have come so far. Assertions read what the backend received, so they check
 * what the tracker actually sent.
 */
package tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import attribution.InstallAttributionApi;
import backend.TrackingBackend;
import deeplink.ProcessedDeeplinkApi;
import json.JsonObjectApi;
import logging.LogManager;
import loglevel.LogLevel;

/**
 * The SDK's jobs through the facade, as a host app calls it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerImplTest
{
    private static final long WAIT = 10_000L;
    private final Context context = RuntimeEnvironment.getApplication();
    private final TrackingBackend backend = new TrackingBackend();
    /**
     * getInstance returns the same tracker in every test, which is why each test ends with a
     * deleting shutdown.
     */
    private final TrackerApi tracker = TrackerImpl.getInstance();
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();

    @Before
    public void start() throws Exception
    {
        backend.start();
        // This must come before any start. The shutdown test repeats it after each shutdown before
        // starting again.
        tracker.executeAdvancedInstruction("urls", backend.urls());
    }

    @After
    public void stop()
    {
        tracker.shutdown(context, true);
        backend.stop();
    }

    private void initAnswer(final String sections)
    {
        // The init reply is replaced as a whole, so networking.urls is put back. For example,
        // "\"sessions\":{\"minimum\":0}" gives
        // {"networking":{"urls":{…}},"sessions":{"minimum":0}}.
        backend.setInitAnswer("{\"networking\":{\"urls\":" + backend.urls() + "}," + sections + "}");
    }

    private JsonObjectApi await(final String key) throws InterruptedException
    {
        // awaitPayload returns null on timeout. assertNotNull then fails, naming the missing key.
        final JsonObjectApi body = backend.awaitPayload(key, WAIT);
        assertNotNull(key, body);
        return body;
    }

    private JsonObjectApi data(final String key) throws InterruptedException
    {
        return await(key).getJsonObject("data", true);
    }

    private Object answer() throws InterruptedException
    {
        return answers.poll(WAIT, TimeUnit.MILLISECONDS);
    }

    private long count(final String key)
    {
        // This counts only what has arrived by now, over the snapshot from getRequests.
        return backend.getRequests().stream().filter(request -> request.key.equals(key)).count();
    }

    @Test
    public void startWithAppGuidSendsInitThenInstallOnce() throws Exception
    {
        // A blank app GUID and an empty partner name both leave the tracker unstarted.
        tracker.startWithAppGuid(context, " ");
        tracker.startWithPartnerName(context, "");
        assertFalse(tracker.isStarted());

        tracker.startWithAppGuid(context, "guid-1");
        // A second start is ignored: init carries guid-1, and only one init is sent.
        tracker.startWithAppGuid(context, "guid-2");
        assertTrue(tracker.isStarted());
        final JsonObjectApi init = await("init");
        assertEquals("guid-1", init.getString("app_guid", null));
        assertEquals("guid-1", await("install").getString("app_guid", null));
        // getDeviceId matches the device_id the init request carried.
        assertEquals(init.getString("device_id", null), tracker.getDeviceId());
        assertEquals(1, count("init"));
    }

    @Test
    public void theInstallCarriesTheLaunchAndTheDeviceIds() throws Exception
    {
        // The Android id and advertising id are put into Secure settings before the start, so the
        // install's ids can carry them.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        Settings.Secure.putString(context.getContentResolver(), "advertising_id", "ad-1");
        tracker.startWithAppGuid(context, "guid");
        final JsonObjectApi install = data("install");
        // This is the first start in fresh storage, so start_count is 1.
        assertEquals(1, install.getJsonObject("launch_info", true).getInt("start_count", 0));
        assertEquals("android-1", install.getJsonObject("ids", true).getString("android_id", null));
        assertEquals("ad-1", install.getJsonObject("ids", true).getString("ad_id", null));
    }

    @Test
    public void startWithPartnerNameSendsItAsReferrer() throws Exception
    {
        tracker.startWithPartnerName(context, "partner-1");
        assertEquals("partner-1", data("install").getString("referrer", null));
    }

    @Test
    public void deviceIdIsEmptyBeforeStartAndTheServerOverrideWins() throws Exception
    {
        // Before any start, the device id is "", not null.
        assertEquals("", tracker.getDeviceId());
        // The init reply's general.device_id_override replaces the tracker's own id, both in later
        // payloads and in getDeviceId.
        initAnswer("\"general\":{\"device_id_override\":\"server-id\"}");
        tracker.startWithAppGuid(context, "guid");
        assertEquals("server-id", await("install").getString("device_id", null));
        assertEquals("server-id", tracker.getDeviceId());
    }

    @Test
    public void attributionRequestedBeforeStartIsDeliveredAfterIt() throws Exception
    {
        tracker.requestAttribution(answers::add);
        // Nothing is answered before the start.
        assertTrue(answers.isEmpty());
        tracker.startWithAppGuid(context, "guid");
        final InstallAttributionApi attribution = (InstallAttributionApi) answer();
        // The backend builds the campaign from the request's device_id, so a match shows that the
        // request carried the current id.
        assertEquals("campaign-" + tracker.getDeviceId(), attribution.getRaw().getString("campaign", null));
        assertTrue(tracker.getInstallAttribution().isRetrieved());
        // The early request and the tracker's own retrieval lead to a single get_attribution.
        assertEquals(1, count("get_attribution"));
    }

    @Test
    public void attributionIsRetrievedAfterTheInstallUnasked() throws Exception
    {
        // With an attribution wait set in the init reply, get_attribution is sent after the
        // install without requestAttribution being called.
        initAnswer("\"attribution\":{\"wait\":0.1}");
        tracker.startWithAppGuid(context, "guid");
        await("get_attribution");
    }

    @Test
    public void disabledPayloadTypesAreNotSent() throws Exception
    {
        // Attribution and sessions are disabled, and minimum 0 would otherwise let a session end
        // be sent at once.
        initAnswer("\"attribution\":{\"enabled\":false},\"sessions\":{\"enabled\":false,\"minimum\":0}");
        tracker.startWithAppGuid(context, "guid");
        tracker.requestAttribution(answers::add);
        // The request is still answered, but with an attribution that was not retrieved.
        assertFalse(((InstallAttributionApi) answer()).isRetrieved());
        tracker.executeAdvancedInstruction("state_active", "false");
        tracker.registerIdentityLink("user", "u-1");
        // Waiting for this later payload gives any disabled payload time to arrive before the
        // counts are taken.
        await("identity_link");
        assertEquals(0, count("get_attribution") + count("session_end"));
    }

    @Test
    public void deeplinksGivenAndTimedOut() throws Exception
    {
        tracker.startWithAppGuid(context, "guid");
        tracker.processDeeplinkDefault("https://x.test/a", answers::add);
        assertEquals("app://https://x.test/a", ((ProcessedDeeplinkApi) answer()).getDestination());

        final long start = System.currentTimeMillis();
        // A null link with no deferred match in the init reply yields an empty destination. The
        // test expects at least 250 ms to pass before that answer.
        tracker.processDeeplink(null, 0.1, answers::add);
        assertEquals("", ((ProcessedDeeplinkApi) answer()).getDestination());
        assertTrue(System.currentTimeMillis() - start >= 250L);
    }

    @Test
    public void deferredDeeplinkComesFromTheInitAnswer() throws Exception
    {
        initAnswer("\"deeplinks\":{\"deferred_prefetch\":{\"match\":true,\"deeplink\":{\"destination\":\"app://deferred\"}}}");
        // Asked with an empty link before the start, the deferred deeplink is answered from the
        // init reply's deferred_prefetch once started.
        tracker.processDeeplink("", 5, answers::add);
        tracker.startWithAppGuid(context, "guid");
        assertEquals("app://deferred", ((ProcessedDeeplinkApi) answer()).getDestination());
    }

    @Test
    public void identityLinksGoWithTheInstallThenOnTheirOwn() throws Exception
    {
        tracker.registerIdentityLink("user", "u-1");
        tracker.startWithAppGuid(context, "guid");
        // A link registered before the start travels inside the install's identity_links.
        assertEquals("u-1", data("install").getJsonObject("identity_links", true).getString("user", null));
        tracker.registerIdentityLink("email", "e-1");
        // After the start, each new link is sent as its own identity_link payload.
        assertEquals("e-1", data("identity_link").getJsonObject("identity_link", true).getString("email", null));
    }

    @Test
    public void customDeviceIdentifiersGoInTheIds() throws Exception
    {
        tracker.registerCustomDeviceIdentifier("custom", "c-1");
        // A blank value is left out of the ids.
        tracker.registerCustomDeviceIdentifier("blank", " ");
        tracker.startWithAppGuid(context, "guid");
        final JsonObjectApi ids = data("install").getJsonObject("ids", true);
        assertEquals("c-1", ids.getString("custom", null));
        assertFalse(ids.has("blank"));
    }

    @Test
    public void anEnabledPrivacyProfileLeavesItsDataPointsOut() throws Exception
    {
        tracker.registerCustomDeviceIdentifier("custom", "c-1");
        tracker.registerPrivacyProfile("no_custom", new String[] {"custom"});
        tracker.setPrivacyProfileEnabled("no_custom", true);
        // Only no_custom is enabled. The test expects package to stay in the install while custom
        // is removed.
        tracker.setPrivacyProfileEnabled("_gdpr", false);
        tracker.startWithAppGuid(context, "guid");
        final JsonObjectApi install = data("install");
        assertFalse(install.getJsonObject("ids", true).has("custom"));
        assertTrue(install.has("package"));
    }

    @Test
    public void theConfigDenyListLeavesItsDataPointsOut() throws Exception
    {
        // The config deny list removes package from the install, while other data points such as
        // platform remain.
        initAnswer("\"privacy\":{\"deny_datapoints\":[\"package\"]}");
        tracker.startWithAppGuid(context, "guid");
        final JsonObjectApi install = data("install");
        assertFalse(install.has("package"));
        assertTrue(install.has("platform"));
    }

    @Test
    public void appLimitAdTrackingSendsAnUpdate() throws Exception
    {
        tracker.startWithAppGuid(context, "guid");
        // Waiting for the install first ensures that the update the change triggers is a separate
        // payload.
        await("install");
        tracker.setLatEnabled(true);
        assertTrue(data("update").getJsonObject("ids", true).getBoolean("app_limit_ad_tracking", false));
    }

    @Test
    public void sleepModeHoldsSendingUntilWoken() throws Exception
    {
        tracker.setSleepMode(true);
        tracker.startWithAppGuid(context, "guid");
        // No init within 1.5 seconds shows that sleep mode holds sending.
        assertNull(backend.awaitPayload("init", 1500L));
        tracker.setSleepMode(false);
        await("install");
        // Neither the sleep nor the wake sends a session_begin.
        assertEquals(0, count("session_begin"));
    }

    @Test
    public void instantAppsSendTheInstantAppGuid() throws Exception
    {
        tracker.enableInstantApps("instant-guid");
        // enableInstantApps together with the instant_app instruction makes init carry the instant
        // GUID and the instant-app user agent.
        tracker.executeAdvancedInstruction("instant_app", "true");
        tracker.startWithAppGuid(context, "guid");
        final JsonObjectApi init = await("init");
        assertEquals("instant-guid", init.getString("app_guid", null));
        assertEquals("android-instantapp", init.getJsonObject("data", true).getString("user_agent", null));
    }

    @Test
    public void shutdownKeepsOrDeletesTheData() throws Exception
    {
        tracker.startWithAppGuid(context, "guid");
        await("install");
        final String deviceId = tracker.getDeviceId();
        // false keeps the stored data, so the restart keeps the device id.
        tracker.shutdown(context, false);
        assertFalse(tracker.isStarted());

        tracker.executeAdvancedInstruction("urls", backend.urls());
        tracker.startWithAppGuid(context, "guid");
        assertEquals(deviceId, tracker.getDeviceId());
        // true deletes the stored data, so the next start gets a different id.
        tracker.shutdown(context, true);

        tracker.executeAdvancedInstruction("urls", backend.urls());
        tracker.startWithAppGuid(context, "guid");
        assertNotEquals(deviceId, tracker.getDeviceId());
    }

    @Test
    public void logLevelIsSetAndResetByShutdown()
    {
        tracker.setLogLevel(LogLevel.DEBUG);
        // setLogLevel passes the level on to LogManager, converted by toLevel.
        assertEquals(LogLevel.DEBUG.toLevel(), LogManager.getInstance().getLogLevel());
        tracker.shutdown(context, false);
        // Shutdown sets the tracker's level back to INFO.
        assertEquals(LogLevel.INFO, ((TrackerImpl) tracker).getLogLevel());
    }

    @Test
    public void advancedInstructionsReachTheController() throws Exception
    {
        // minimum 0 lets a session_end be sent as soon as the state turns inactive.
        initAnswer("\"sessions\":{\"minimum\":0}");
        tracker.executeAdvancedInstruction("wrapper", "{\"name\":\"host\",\"version\":\"1.2\"}");
        tracker.startWithAppGuid(context, "guid");
        // The wrapper's name and version are appended in parentheses after the SDK's own name and
        // version.
        assertEquals("AndroidTracker 4.2.0 (host 1.2)", await("install").getString("sdk_version", null));
        tracker.executeAdvancedInstruction("install_watched_values", "{\"level\":\"5\"}");
        // Waking runs the chain again, whose install update job sends the watched values.
        tracker.setSleepMode(true);
        tracker.setSleepMode(false);
        // The watched value set after the install reaches the backend in the update's data.
        assertEquals("5", data("update").getString("level", null));
        tracker.executeAdvancedInstruction("state_active", "false");
        await("session_end");
    }

    @Test
    public void aFailingBackendMakesTheJobRetry() throws Exception
    {
        // The backend answers 500 to the next two requests. The tracker must send init three times
        // before it gets through to the install.
        backend.setFailures(2);
        tracker.startWithAppGuid(context, "guid");
        await("install");
        assertEquals(3, count("init"));
    }
}
