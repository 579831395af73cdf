/*
 * Keeps the tracker's in-memory state: opt-out, sleep, enabled, answer state, feature flags,
 * installed apps, a readiness latch and three DataStore instances. Reads and writes of that state
 * synchronize on the instance, and the flag and app getters return new collections, so callers
 * cannot change the stored ones. Setters for opt-out, sleep, flags and answer state notify
 * listeners only when the value changes, while every installed-app add notifies. Each notification
 * takes the listener list through ObjectUtil.copyList and posts one task to the TaskManager's
 * worker thread, which calls the listeners in order. reset restores construction defaults and
 * drops all listeners.
 */
package app.tracker;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import model.AnswerState;
import model.InstalledApp;
import result.TrackerResult;
import store.DataStore;
import store.DataStoreImpl;
import task.TaskManager;
import util.ObjectUtil;

@AnyThread
public final class TrackerStoreImpl implements TrackerStore {
    @NonNull
    private final TaskManager executor;

    /**
     * Null means never set: isSleep and isOptedOut then report false, and the first setter call
     * always stores and notifies, even for false.
     */
    @Nullable
    private Boolean sleep;
    @Nullable
    private Boolean optOut;

    /**
     * The listener lists are synchronized lists because the add methods do not lock the store.
     */
    @NonNull
    private final List<EnabledListener> sleepListeners = Collections.synchronizedList(new ArrayList<>());
    @NonNull
    private final List<OptOutListener> trackingListeners = Collections.synchronizedList(new ArrayList<>());
    @NonNull
    private final List<TrackerListener> eventListeners = Collections.synchronizedList(new ArrayList<>());
    @NonNull
    private final List<AnswerStateListener> stateListeners = Collections.synchronizedList(new ArrayList<>());
    /**
     * These plain collections are guarded by the store's monitor; every method that touches them
     * is synchronized.
     */
    @NonNull
    private final List<InstalledApp> installedApps = new ArrayList<>();
    @NonNull
    private final Map<String, Boolean> featureFlags = new HashMap<>();
    @NonNull
    private final DataStore primaryStore;
    @NonNull
    private final DataStore secondaryStore;
    @NonNull
    private final DataStore diagnosticStore;
    /**
     * A latch with count 1 that markReady brings to 0; it is not final because reset swaps in a
     * fresh one.
     */
    @NonNull
    private CountDownLatch readyLatch = new CountDownLatch(1);
    @Nullable
    private TrackerResult cachedResult = null;
    private boolean enabled = false;
    @NonNull
    private AnswerState answerState = AnswerState.NOT_ANSWERED;

    /**
     * The constructor is private; instances come from create, and maxValues and maxListeners go
     * unchanged to each DataStore.
     */
    private TrackerStoreImpl(
        @NonNull TaskManager executor,
        int maxValues,
        int maxListeners
    ) {
        this.executor = executor;
        this.sleep = null;
        this.optOut = null;
        // All three stores share the executor and the same value and listener limits.
        this.primaryStore = DataStoreImpl.create(executor, maxValues, maxListeners);
        this.secondaryStore = DataStoreImpl.create(executor, maxValues, maxListeners);
        this.diagnosticStore = DataStoreImpl.create(executor, maxValues, maxListeners);
    }

    /**
     * The worker task iterates the list returned by copyList, and when that list is empty no task
     * is posted at all.
     */
    private void notifyOptOutListeners(boolean optOut) {
        final List<OptOutListener> snapshot = ObjectUtil.copyList(trackingListeners);
        if (snapshot.isEmpty()) { return; }

        executor.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                for (OptOutListener listener : snapshot) {
                    listener.onOptOutChanged(optOut);
                }
            }
        });

    }

    private void notifySleepListeners(boolean sleep) {
        final List<EnabledListener> snapshot = ObjectUtil.copyList(sleepListeners);
        if (snapshot.isEmpty()) { return; }

        executor.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                for (EnabledListener listener : snapshot) {
                    listener.onSleepChanged(sleep);
                }
            }
        });
    }

    @NonNull
    public static TrackerStore create(
        @NonNull TaskManager executor,
        int maxValues,
        int maxListeners
    ) {
        return new TrackerStoreImpl(executor, maxValues, maxListeners);
    }

    private void notifyAnswerState(AnswerState answerState) {
        final List<AnswerStateListener> snapshot = ObjectUtil.copyList(stateListeners);
        if (snapshot.isEmpty()) { return; }

        executor.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                for (AnswerStateListener listener : snapshot) {
                    listener.onAnswerStateChanged(answerState);
                }
            }
        });
    }

    /**
     * The task captures the same InstalledApp reference that was stored in installedApps.
     */
    private void notifyInstalledApp(@NonNull InstalledApp installedApp) {
        final List<TrackerListener> snapshot = ObjectUtil.copyList(eventListeners);
        if (snapshot.isEmpty()) { return; }

        executor.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                for (TrackerListener listener : snapshot) {
                    listener.onInstalledApp(installedApp);
                }
            }
        });
    }

    private void notifyFlagChanged(@NonNull String name, boolean enabled) {
        final List<TrackerListener> snapshot = ObjectUtil.copyList(eventListeners);
        if (snapshot.isEmpty()) { return; }

        executor.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                for (TrackerListener listener : snapshot) {
                    listener.onFlagChanged(name, enabled);
                }
            }
        });
    }

    /**
     * Removing before adding keeps each listener at most once and moves a re-added one to the end;
     * for example, [A, B] plus A becomes [B, A].
     */
    @Override
    public void addStateListener(@NonNull AnswerStateListener listener) {
        stateListeners.remove(listener);
        stateListeners.add(listener);
    }

    @Override
    public synchronized boolean isOptOutSet() {
        return optOut != null;
    }

    @Override
    @NonNull
    public synchronized DataStore getSecondaryStore() {
        return secondaryStore;
    }

    @Override
    public void addTrackingListener(@NonNull OptOutListener listener) {
        trackingListeners.remove(listener);
        trackingListeners.add(listener);
    }

    /**
     * For example, on a fresh store setOptOut(false) stores and notifies, a second
     * setOptOut(false) returns early, and setOptOut(true) notifies again.
     */
    @Override
    public synchronized void setOptOut(boolean value) {
        if (optOut != null) {
            // Do not signal if nothing changed.
            if (optOut == value) { return; }
        }

        optOut = value;
        notifyOptOutListeners(value);
    }

    @Override
    @NonNull
    public synchronized AnswerState getAnswerState() {
        return answerState;
    }

    @Override
    public synchronized void setSleep(boolean value) {
        if (sleep != null) {
            // Do not signal if nothing changed.
            if (sleep == value) { return; }
        }

        sleep = value;
        // The field was just set to value, so listeners receive the new setting.
        notifySleepListeners(sleep);
    }

    @Override
    @NonNull
    public synchronized Map<String, Boolean> getFlags() {
        // A new map is returned, so callers' edits never reach featureFlags.
        return new HashMap<>(featureFlags);
    }

    @Override
    @NonNull
    public synchronized DataStore getPrimaryStore() {
        return primaryStore;
    }

    @Override
    public synchronized void setFlag(@NonNull String name, boolean enabled) {
        // A missing key counts as a change, so the first setFlag for any name always notifies, for
        // example with ("x", false).
        Boolean current = featureFlags.get(name);
        if (current != null) {
            // Do not signal if nothing changed.
            if (current == enabled) { return; }
        }

        featureFlags.put(name, enabled);
        notifyFlagChanged(name, enabled);
    }

    @Override
    @NonNull
    public synchronized List<InstalledApp> getInstalledApps() {
        return new ArrayList<>(installedApps);
    }

    @Override
    public synchronized boolean isEnabled() {
        return enabled;
    }

    @Override
    public synchronized boolean isOptedOut() {
        if (optOut == null) { return false; }
        return optOut;
    }

    @Override
    @NonNull
    public synchronized DataStore getDiagnosticStore() {
        return diagnosticStore;
    }

    @Override
    public synchronized void addInstalledApp(@NonNull InstalledApp installedApp) {
        // Remove old instance.
        for (InstalledApp item : installedApps) {
            // Only the first entry with the same name is removed, and breaking right after the
            // removal keeps the for-each iterator from being used on the changed list.
            if (item.getName().equals(installedApp.getName())) {
                installedApps.remove(item);
                break;
            }
        }
        // The new entry goes to the end, and listeners are notified even if it equals the one it
        // replaced.
        installedApps.add(installedApp);
        notifyInstalledApp(installedApp);
    }

    @Override
    public synchronized boolean isReady() {
        // This is true once markReady has been called at least once since construction or the last
        // reset.
        return readyLatch.getCount() == 0;
    }

    @Override
    @Nullable
    public synchronized TrackerResult getResult() {
        return cachedResult;
    }

    @Override
    public void addSleepListener(@NonNull EnabledListener listener) {
        sleepListeners.remove(listener);
        sleepListeners.add(listener);
    }

    @Override
    public synchronized void reset() {
        // No notifications are sent, and the listeners are dropped, so they must be added again
        // after a reset.
        sleepListeners.clear();
        trackingListeners.clear();
        eventListeners.clear();
        stateListeners.clear();
        primaryStore.reset();
        secondaryStore.reset();
        diagnosticStore.reset();
        installedApps.clear();
        featureFlags.clear();

        sleep = null;
        optOut = null;
        // The old latch is replaced, not reused, so isReady reads false until markReady is called
        // again.
        readyLatch = new CountDownLatch(1);
        cachedResult = null;
        enabled = false;
        answerState = AnswerState.NOT_ANSWERED;
    }

    @Override
    public synchronized void setAnswerState(@NonNull AnswerState answerState) {
        // Enum identity comparison means setting the current state again sends nothing.
        if (this.answerState == answerState) { return; }

        this.answerState = answerState;
        notifyAnswerState(answerState);
    }

    @Override
    public synchronized void setEnabled(boolean enabled) {
        // The enabled flag has no listeners and is stored without any notification.
        this.enabled = enabled;
    }

    @Override
    public synchronized boolean isSleep() {
        if (sleep == null) { return false; }
        return sleep;
    }

    @Override
    public synchronized void markReady() {
        // Calls after the first leave the count at 0, so isReady stays true.
        readyLatch.countDown();
    }

    @Override
    public void addEventListener(@NonNull TrackerListener trackerListener) {
        eventListeners.remove(trackerListener);
        eventListeners.add(trackerListener);
    }
}
