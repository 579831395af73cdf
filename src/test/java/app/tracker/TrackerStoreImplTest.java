/*
 * Tests the tracker store that signals its listeners through a TaskManager worker thread. The
 * opt-out test stalls the worker so that a signal run inline would show up early, and drain lets
 * the tests wait until everything already posted has run. Privacy profiles are replaced when the
 * name matches, and reset clears values, readiness and listeners. DataStoreImplTest reuses drain.
 */
package app.tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import json.JsonElement;
import privacy.PrivacyProfile;
import task.TaskManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrackerStoreImplTest
{
    private final TaskManager executor = TaskManager.create();
    private final TrackerStore store = TrackerStoreImpl.create(executor, 100, 128);
    /**
     * The listeners add to this list on the worker thread while the test thread reads it, hence a
     * copy-on-write list.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();

    /**
     * Waits until the worker has run what was posted before.
     */
    public static void drain(final TaskManager executor) throws InterruptedException
    {
        // This relies on the worker running posted tasks in order, so the countdown runs only
        // after everything posted earlier. A worker stuck for more than 5 seconds fails the test.
        final CountDownLatch done = new CountDownLatch(1);
        executor.runOnWorkerThread(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void firstSetSignalsOnceLaterOnTheWorker() throws InterruptedException
    {
        store.addTrackingListener(optOut -> seen.add(optOut + " " + executor.isWorkerThread()));
        final CountDownLatch hold = new CountDownLatch(1);
        // This blocks the worker until hold is released, so any signal setOptOut posts must wait
        // behind it.
        executor.runOnWorkerThread(() -> { try { hold.await(); } catch (InterruptedException ignored) { } });
        store.setOptOut(false);
        store.setOptOut(false);
        // The list is still empty while the worker is held, which proves the signal was posted
        // rather than called on the test thread.
        assertTrue(seen.isEmpty());
        hold.countDown();
        drain(executor);
        // There is one entry even though setOptOut(false) was called twice, so only the first set
        // signals. It reads "false true": the opt-out value, then isWorkerThread() as seen inside
        // the listener.
        assertEquals("[false true]", seen.toString());
    }

    @Test
    public void privacyProfileWithKnownNameReplacesTheOldOne()
    {
        store.addInstalledApp(PrivacyProfile.build("p", true, new String[0], new String[] {"a"}));
        store.addInstalledApp(PrivacyProfile.build("p", false, new String[0], new String[] {"b"}));
        // Both profiles are named "p", so the second replaces the first: the size stays 1 and the
        // keys are those of the second, ["b"].
        assertEquals(1, store.getInstalledApps().size());
        assertEquals("[b]", store.getInstalledApps().get(0).getKeys().toString());
    }

    @Test
    public void resetClearsValuesAndListenersWithoutSignalling() throws InterruptedException
    {
        store.addEventListener(new TrackerListener()
        {
            @Override
            public void onFlagChanged(final String name, final boolean enabled) { seen.add(name); }

            @Override
            public void onInstalledApp(final model.InstalledApp app) { seen.add(app.getName()); }
        });
        store.setOptOut(true);
        store.getPrimaryStore().add("id", JsonElement.fromString("1"));
        store.markReady();
        assertTrue(store.isReady());
        store.reset();
        // After reset, readiness, the opt-out flag and the primary store's values are all gone.
        assertFalse(store.isReady() || store.isOptOutSet() || store.getPrimaryStore().hasValues());
        // The listener was dropped by reset, so this flag change may reach no one. Draining first
        // lets any posted signal run before seen is checked.
        store.setFlag("f", true);
        drain(executor);
        assertTrue(seen.isEmpty());
    }
}
