/*
 * Tests DataStoreImpl as built with (executor, 2, 1). The tests expect at most two values and one
 * listener, which is why "c" and the second listener are refused. Added values are reported to
 * listeners on the executor's worker, so the listener test drains it with
 * TrackerStoreImplTest.drain before checking.
 */
package store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.store.StoreListener;
import app.tracker.TrackerStoreImplTest;
import json.JsonElement;
import task.TaskManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataStoreImplTest
{
    private final TaskManager executor = TaskManager.create();
    private final DataStore store = DataStoreImpl.create(executor, 2, 1);

    @Test
    public void addRefusesRepeatedKeysInvalidValuesAndValuesPastTheLimit()
    {
        assertTrue(store.add("a", JsonElement.fromString("1")));
        // A key that is already present is refused, and the first value stays.
        assertFalse(store.add("a", JsonElement.fromString("2")));
        // A JsonElement made from null and a null element are both refused without using up "b",
        // which is then added.
        assertFalse(store.add("b", JsonElement.fromString(null)));
        assertFalse(store.add("b", null));
        assertTrue(store.add("b", JsonElement.fromString("2")));
        // "c" would be a third value, past the limit of 2.
        assertFalse(store.add("c", JsonElement.fromString("3")));
        // Only the two accepted values remain, in insertion order.
        assertEquals("{\"a\":\"1\",\"b\":\"2\"}", store.getValues().toString());
    }

    @Test
    public void listenersWithinTheLimitAreToldOfEachRegistration() throws InterruptedException
    {
        final List<String> seen = new CopyOnWriteArrayList<>();
        // Both listeners are registered, but only "kept" is within the limit of 1.
        for (final String name : new String[] {"kept", "past the limit"}) {
            store.addListener(new StoreListener()
            {
                @Override
                public void onValueAdded(final DataStore changed, final String key)
                {
                    seen.add(name + " " + key + "=" + changed.getValue(key).asString());
                }

                @Override
                public void onValueRemoved(final DataStore changed, final String key) { }
            });
        }
        store.add("a", JsonElement.fromString("1"));
        // Listeners run on the worker, so draining is needed before reading seen.
        TrackerStoreImplTest.drain(executor);
        assertEquals("[kept a=1]", seen.toString());
    }
}
