/*
 * Tests ConsentManager. Disabled data points and payloads are the union over the profiles whose
 * flag is on, the gdpr flag stops sending, and listeners are told once per real change on the
 * worker thread of the TaskManager given to build.
 */
package app.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.datapoint.DataPointManager;
import privacy.PrivacyProfile;
import task.TaskManager;

@RunWith(RobolectricTestRunner.class)
public class ConsentManagerTest
{
    private final TaskManager taskManager = TaskManager.create();
    private final ConsentManager consent = ConsentManagerImpl.build(taskManager);

    @Test
    public void unionOverProfilesThatAreOn()
    {
        // Profile a is built on and b off. c comes from an installed app and is switched off
        // below, while b is switched on by its flag.
        consent.setProfiles(Arrays.asList(
                PrivacyProfile.build("a", true, new String[] {"event"}, new String[] {"a"}),
                PrivacyProfile.build("b", false, new String[0], new String[] {"b"})));
        consent.addInstalledApp(PrivacyProfile.build("c", true, new String[0], new String[] {"c"}));
        consent.setFlag("c", false);
        consent.setFlag("b", true);
        // "_alat" adds the ad id data point, which the expected list places between a's points and
        // b's.
        consent.setFlag("_alat", true);
        // c's points are absent because its flag was turned off.
        assertEquals(Arrays.asList("a", DataPointManager.AD_ID, "b"), consent.getDisabledDataPoints());
        assertEquals(Arrays.asList("event"), consent.getDisabledPayloads());
        // None of these flags stops sending, so the manager stays enabled.
        assertTrue(consent.isEnabled());
    }

    @Test
    public void gdprStopsSendingAndListenersAreToldOncePerChange() throws Exception
    {
        final List<String> calls = new ArrayList<>();
        consent.addListener(new ConsentListener() {
            @Override
            public void refreshConsent() { calls.add("refresh"); }

            @Override
            public void syncConsent() { calls.add("sync"); }
        });
        consent.setFlag("_gdpr", true);
        // Setting the same value twice is one change, so each listener method is expected once.
        consent.setFlag("_gdpr", true);
        assertFalse(consent.isEnabled());

        final CountDownLatch done = new CountDownLatch(1);
        // Queued after the listener work, so once this task has run, the test relies on the worker
        // having finished the earlier tasks in order.
        taskManager.runOnWorkerThread(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // refresh is expected before sync.
        assertEquals(Arrays.asList("refresh", "sync"), calls);
    }
}
