/*
 * Tests that a ProfileComponent persists its stores across new components on the same application,
 * that deleteData clears them and issues a new device id, and that deleting for good turns later
 * writes into no-ops. loaded builds a component and waits up to five seconds for load's callback.
 * fill writes one value into each store, and assertFilled checks each store for that value or its
 * default.
 */
package app.profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import attribution.InstallAttribution;
import component.ComponentException;
import json.JsonObject;
import model.AnswerState;
import remote.config.RemoteConfigImpl;
import task.TaskManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileComponentTest
{
    private static Profile create(final TaskManager taskManager)
    {
        return ProfileComponent.create(RuntimeEnvironment.getApplication(), taskManager, 1000L);
    }

    private static Profile loaded() throws InterruptedException
    {
        // Each call builds a new component with its own TaskManager, so a later loaded() can only
        // see what an earlier one persisted.
        final Profile profile = create(TaskManager.create());
        final CountDownLatch latch = new CountDownLatch(1);
        profile.load(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        return profile;
    }

    /** Writes one value into each store. */
    private static void fill(final Profile p)
    {
        p.getProfileStore().setStartCount(3L);
        p.getInitState().setResponse(RemoteConfigImpl.fromJson(JsonObject.fromString("{\"install\":{\"updates_enabled\":false}}")));
        p.getSessionState().setAttribution(InstallAttribution.build(JsonObject.fromString("{\"c\":\"x\"}"), 5L));
        p.getDeviceState().setLaunchInfo(JsonObject.fromString("{\"a\":1}"));
        p.getTokenState().setConsentState(AnswerState.GRANTED);
    }

    private static void assertFilled(final Profile p, final boolean filled)
    {
        // The defaults for an empty profile are a start count of 0, no init response with updates
        // enabled, attribution not retrieved, launch info without "a", and consent NOT_ANSWERED.
        assertEquals(filled ? 3L : 0L, p.getProfileStore().getStartCount());
        assertEquals(filled, p.getInitState().hasResponse());
        assertEquals(!filled, p.getInitState().getResponse().getInstall().isUpdatesEnabled());
        assertEquals(filled, p.getSessionState().getAttribution().isRetrieved());
        assertEquals(filled ? 1 : 0, p.getDeviceState().getLaunchInfo().getInt("a", 0));
        assertEquals(filled ? AnswerState.GRANTED : AnswerState.NOT_ANSWERED, p.getTokenState().getConsentState());
    }

    @Test
    public void valuesSurviveANewComponentUntilDataIsDeleted() throws Exception
    {
        final Profile first = loaded();
        final String deviceId = first.getProfileStore().getDeviceId();
        assertFalse(deviceId.isEmpty());
        assertFilled(first, false);
        fill(first);

        // A fresh component must read back the same device id and every value written through the
        // first one.
        final Profile second = loaded();
        assertEquals(deviceId, second.getProfileStore().getDeviceId());
        assertFilled(second, true);

        // deleteData(false) clears the values and replaces the device id. The last line shows the
        // new id is persisted, because another component loads the same one.
        second.deleteData(false);
        assertFilled(second, false);
        assertNotEquals(deviceId, second.getProfileStore().getDeviceId());
        assertEquals(second.getProfileStore().getDeviceId(), loaded().getProfileStore().getDeviceId());
    }

    @Test
    public void dataDeletedForGoodIgnoresWrites() throws Exception
    {
        final Profile profile = loaded();
        // After deleteData(true) the writes in fill are dropped, so every read still gives the
        // default.
        profile.deleteData(true);
        fill(profile);
        assertFilled(profile, false);
    }

    @Test
    public void aGetterWaitsForTheLoadAndFailsPastTheBound() throws Exception
    {
        final TaskManager taskManager = TaskManager.create();
        // Keeps the worker busy for 300 ms so load cannot finish at once, and the getters in
        // assertFilled must wait for it instead of reading an unloaded store.
        taskManager.runOnWorkerThread(() -> sleep(300L));
        final Profile profile = create(taskManager);
        profile.load(() -> { });
        assertFilled(profile, false);

        final long start = System.currentTimeMillis();
        // This component is never loaded, so getDeviceState blocks and then throws
        // ComponentException. The timing check requires the wait to last at least five seconds.
        assertThrows(ComponentException.class, create(TaskManager.create())::getDeviceState);
        assertTrue(System.currentTimeMillis() - start >= 5000L);
    }

    private static void sleep(final long millis)
    {
        try {
            Thread.sleep(millis);
        }
        catch (InterruptedException e) {
            // Restores the interrupt flag rather than losing it.
            Thread.currentThread().interrupt();
        }
    }
}
