/*
 * Tests PayloadQueueImpl stored under "test_queue", so a queue built again with that name sees the
 * payloads saved by an earlier one. Sends go to PayloadType's static URL map, which is empty until
 * setUrls. @After clears the map so that other tests start with no URLs. A listener receives a
 * ReadyCallback when a payload is added, and calling onReady sends the queue in order; the backend
 * records each body's n so sent() can list them.
 */
package payload;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.core.PayloadType;
import app.tracker.ReadyCallback;
import backend.TrackingBackend;
import json.JsonObject;
import task.TaskManager;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PayloadQueueTest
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
        // The URL map is static and shared, so it is emptied here so that no test inherits this
        // backend's URLs.
        PayloadType.setUrls(JsonObject.build());
    }

    private static PayloadQueue build()
    {
        return PayloadQueueImpl.build(RuntimeEnvironment.getApplication(), TaskManager.create(), "test_queue", 3);
    }

    private static void add(final PayloadQueue queue, final int n)
    {
        queue.add(PayloadImpl.build(PayloadType.Event, JsonObject.fromString("{\"n\":" + n + "}")));
    }

    /** Adds n to a queue that has no listener yet and runs the send its new listener is given. */
    private static void addAndSend(final PayloadQueue queue, final int n)
    {
        final List<ReadyCallback> callbacks = new ArrayList<>();
        queue.addListener(callbacks::add);
        add(queue, n);
        // get(0) throws if adding did not hand the new listener a callback.
        callbacks.get(0).onReady();
    }

    /** The n of each payload the backend received, in order. */
    private String sent()
    {
        final List<Integer> sent = new ArrayList<>();
        for (final TrackingBackend.Request request : backend.getRequests()) {
            sent.add(request.body.getInt("n", 0));
        }
        return sent.toString();
    }

    @Test
    public void keepsItsFifoAcrossARebuildAndSendsInOrderWhenReady()
    {
        final PayloadQueue first = build();
        for (int n = 1; n <= 4; n++) {
            add(first, n);
        }

        // With 3 as the last build argument, the test expects only the newest three of 1 to 5 to
        // be kept: 3, 4 and 5.
        final PayloadQueue queue = build();
        final List<ReadyCallback> callbacks = new ArrayList<>();
        queue.addListener(callbacks::add);
        add(queue, 5);
        // One add gives exactly one callback to the one listener.
        assertEquals(1, callbacks.size());

        // No URL: the send fails and the head stays.
        callbacks.get(0).onReady();
        PayloadType.setUrls(JsonObject.fromString(backend.urls()));
        // With URLs set, the same callback sends the whole queue, oldest first.
        callbacks.get(0).onReady();
        assertEquals("[3, 4, 5]", sent());

        // What was sent is gone, for a rebuilt queue too.
        addAndSend(build(), 6);
        // Only 6 arrives, so the sent payloads were removed from storage.
        assertEquals("[3, 4, 5, 6]", sent());
    }

    @Test
    public void aDisabledQueueIsEmptiedAndIgnoresAdds()
    {
        PayloadType.setUrls(JsonObject.fromString(backend.urls()));
        final PayloadQueue queue = build();
        add(queue, 1);
        // Disabling drops the stored 1, and 2 is ignored while disabled. After re-enabling, a new
        // queue holds only 3.
        queue.setEnabled(false);
        add(queue, 2);
        queue.setEnabled(true);
        addAndSend(build(), 3);
        assertEquals("[3]", sent());
    }
}
