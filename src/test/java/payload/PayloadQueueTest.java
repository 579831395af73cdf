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

    @Test
    public void keepsItsFifoAcrossARebuildAndSendsInOrderWhenReady()
    {
        final PayloadQueue first = build();
        for (int n = 1; n <= 4; n++) {
            add(first, n);
        }
        assertEquals(3, first.length());

        final PayloadQueue queue = build();
        final List<ReadyCallback> callbacks = new ArrayList<>();
        queue.addListener(callbacks::add);
        add(queue, 5);
        assertEquals(1, callbacks.size());
        assertEquals(3, queue.length());

        // No URL: the send fails and the head stays.
        callbacks.get(0).onReady();
        assertEquals(3, queue.length());

        PayloadType.setUrls(JsonObject.fromString(backend.urls()));
        callbacks.get(0).onReady();
        assertEquals(0, queue.length());
        assertEquals(0, build().length());
        final List<TrackingBackend.Request> requests = backend.getRequests();
        assertEquals(3, requests.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 3, requests.get(i).body.getInt("n", 0));
        }
    }
}
