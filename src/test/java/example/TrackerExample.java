/*
 * Runs the TrackerImpl singleton once through a host app's life: pointing the URLs, starting,
 * attribution, deeplinks, identity and device identifiers, a privacy profile, limit ad tracking,
 * sleep and shutdown. Answers from callbacks go into one BlockingQueue and are read in call order.
 * Payloads are awaited on the local TrackingBackend before their results are read, and at the end
 * every received request is printed.
 */
package example;

import android.content.Context;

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
import tracker.TrackerApi;
import tracker.TrackerImpl;

/**
 * The tracker's start: the host app's part. Starts the backend stand-in, points the SDK at it with
 * the "urls" instruction, starts with an app GUID, calls the facade as an app would, and prints what
 * came back and what the backend received.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerExample
{
    /**
     * Each wait on the backend or the answer queue is capped at 10 seconds. On a timeout, poll and
     * awaitPayload return null, and the next call on that result throws.
     */
    private static final long WAIT = 10_000L;

    @Test
    public void run() throws Exception
    {
        final Context context = RuntimeEnvironment.getApplication();
        final TrackingBackend backend = new TrackingBackend();
        backend.start();
        final TrackerApi tracker = TrackerImpl.getInstance();
        final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();

        // This must come before the start so that init and every later payload go to the local
        // backend.
        tracker.executeAdvancedInstruction("urls", backend.urls());
        // Requested before the start, the attribution is answered only once the tracker has
        // started, so it is polled after the start.
        tracker.requestAttribution(answers::add);
        tracker.startWithAppGuid(context, "example-app-guid");
        System.out.println("started: " + tracker.isStarted());
        // Waiting for the install means the start has finished before the device id is read.
        // Before the start, getDeviceId gives "".
        backend.awaitPayload("install", WAIT);
        System.out.println("device id: " + tracker.getDeviceId());
        System.out.println("requested attribution: " + ((InstallAttributionApi) answers.poll(WAIT, TimeUnit.MILLISECONDS)).getRaw());
        System.out.println("install attribution: " + tracker.getInstallAttribution().getRaw());

        tracker.processDeeplink("https://example.test/promo", 5, answers::add);
        System.out.println("deeplink: " + ((ProcessedDeeplinkApi) answers.poll(WAIT, TimeUnit.MILLISECONDS)).getDestination());
        // An empty link asks for the deferred deeplink. It is printed in quotes so that an empty
        // destination still shows.
        tracker.processDeeplink("", 0.5, answers::add);
        System.out.println("deferred deeplink: \"" + ((ProcessedDeeplinkApi) answers.poll(WAIT, TimeUnit.MILLISECONDS)).getDestination() + "\"");

        tracker.registerIdentityLink("user_id", "user-42");
        System.out.println("identity link sent: " + backend.awaitPayload("identity_link", WAIT).getJsonObject("data", true).getJsonObject("identity_link", true));
        tracker.registerCustomDeviceIdentifier("custom_id", "custom-7");
        tracker.registerPrivacyProfile("no_custom_id", new String[] {"custom_id"});
        tracker.setPrivacyProfileEnabled("no_custom_id", true);
        tracker.setLatEnabled(true);
        // The update is awaited after the identifier, profile and limit-ad-tracking changes, and
        // its data is printed as the backend received it.
        System.out.println("update sent: " + backend.awaitPayload("update", WAIT).getJsonObject("data", true));
        tracker.setSleepMode(true);
        // Waking runs the tracker's chain of jobs again.
        tracker.setSleepMode(false);
        // false keeps the stored data, so a later start keeps the same device id.
        tracker.shutdown(context, false);
        System.out.println("started after shutdown: " + tracker.isStarted());

        // getRequests returns a copy, so iterating it does not hold the backend's lock.
        for (final TrackingBackend.Request request : backend.getRequests()) {
            System.out.println("backend received " + request.key + ": " + request.body);
        }
        backend.stop();
    }
}
