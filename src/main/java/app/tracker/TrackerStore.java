package app.tracker;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

import model.AnswerState;
import model.InstalledApp;
import result.TrackerResult;
import store.DataStore;

/**
 * Boolean setters and setFlag signal listeners only on a real change. The first set always
 * signals, even to false. Listeners are called later on a worker thread.
 */
@AnyThread
public interface TrackerStore {
    /**
     * Returns the sleep value, or false if it was never set.
     */
    boolean isSleep();

    /**
     * Returns the answer state.
     */
    @NonNull
    AnswerState getAnswerState();

    /**
     * Returns the opt out value, or false if it was never set.
     */
    boolean isOptedOut();

    /**
     * Returns true if opt out is explicitly set.
     */
    boolean isOptOutSet();

    /**
     * Set by setEnabled. No listener is signaled for this value.
     */
    boolean isEnabled();

    /**
     * Returns true once marked as ready.
     */
    boolean isReady();

    /**
     * May be null. reset clears it back to null.
     */
    @Nullable
    TrackerResult getResult();

    /**
     * Returns all feature flags with last known settings.
     */
    @NonNull
    Map<String, Boolean> getFlags();

    /**
     * Returns all installed apps with the latest information.
     */
    @NonNull
    List<InstalledApp> getInstalledApps();

    /**
     * Adds listener to opt out changes. Will not signal existing value.
     */
    void addTrackingListener(@NonNull OptOutListener listener);

    /**
     * Adds listener to sleep changes. Will not signal existing value.
     */
    void addSleepListener(@NonNull EnabledListener listener);

    /**
     * Adds listener to answer state changes. Will not signal existing value.
     */
    void addStateListener(@NonNull AnswerStateListener listener);


    /**
     * Adds listener to install app and flag value changed. Will not signal existing value.
     */
    void addEventListener(@NonNull TrackerListener trackerListener);

    /**
     * Sets opt out signal.
     */
    void setOptOut(boolean optOut);

    /**
     * Sets answers state.
     */
    void setAnswerState(@NonNull AnswerState answerState);

    /**
     * Sets enabled flag.
     */
    void setEnabled(boolean enabled);

    /**
     * Sets sleep.
     */
    void setSleep(boolean sleep);

    /**
     * Set flag.
     */
    void setFlag(@NonNull String key, boolean value);

    /**
     * Adds installed app.
     */
    void addInstalledApp(@NonNull InstalledApp app);

    /**
     * Mark as ready.
     */
    void markReady();

    /**
     * The three stores are separate instances, and each call returns the same one.
     */
    @NonNull
    DataStore getDiagnosticStore();

    @NonNull
    DataStore getPrimaryStore();

    @NonNull
    DataStore getSecondaryStore();

    /**
     * Clears all values and removes every listener without signaling them. The three stores are
     * reset too.
     */
    void reset();

}
