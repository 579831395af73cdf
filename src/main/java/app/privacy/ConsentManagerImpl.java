/*
 * Combines built-in, config and host profiles with name-keyed flags to compute sorted lists of
 * withheld data point keys and payload types, all under the object's lock. Each mutator snapshots
 * the computed outcome, applies its change and compares again. Only a real change schedules one
 * worker task that calls refreshConsent then syncConsent on each listener. Listeners sit in a
 * copy-on-write list, so adding one needs no lock.
 */
package app.privacy;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import app.datapoint.DataPointManager;
import model.InstalledApp;
import privacy.PrivacyProfile;
import task.TaskManager;

@AnyThread
public final class ConsentManagerImpl implements ConsentManager
{
    /**
     * Limit ad tracking, of the app or of the device, removes the advertising id.
     */
    @NonNull
    private static final List<InstalledApp> BUILT_IN = Arrays.asList(
            PrivacyProfile.build("_alat", false, new String[0], new String[] {DataPointManager.AD_ID}),
            PrivacyProfile.build("_dlat", false, new String[0], new String[] {DataPointManager.AD_ID}));

    @NonNull
    private final TaskManager taskManager;
    @NonNull
    private final List<ConsentListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Replaced whole by setProfiles with a copy of the given list, so later changes to the
     * caller's list have no effect.
     */
    @NonNull
    private List<InstalledApp> configProfiles = new ArrayList<>();
    @NonNull
    private final Map<String, InstalledApp> hostProfiles = new LinkedHashMap<>();
    /**
     * Keyed by profile name; a flag here wins over the profile's own enabled value for every
     * profile of that name.
     */
    @NonNull
    private final Map<String, Boolean> flags = new HashMap<>();

    private ConsentManagerImpl(@NonNull final TaskManager taskManager)
    {
        this.taskManager = taskManager;
    }

    @NonNull
    public static ConsentManager build(@NonNull final TaskManager taskManager)
    {
        return new ConsentManagerImpl(taskManager);
    }

    @Override
    public synchronized void setProfiles(@NonNull final List<InstalledApp> profiles)
    {
        final List<Object> before = state();
        configProfiles = new ArrayList<>(profiles);
        notifyOnChange(before);
    }

    @Override
    public synchronized void addInstalledApp(@NonNull final InstalledApp profile)
    {
        final List<Object> before = state();
        hostProfiles.put(profile.getName(), profile);
        notifyOnChange(before);
    }

    @Override
    public synchronized void setFlag(@NonNull final String name, final boolean enabled)
    {
        final List<Object> before = state();
        flags.put(name, enabled);
        notifyOnChange(before);
    }

    @NonNull
    @Override
    public synchronized List<String> getDisabledDataPoints()
    {
        return union(false);
    }

    @NonNull
    @Override
    public synchronized List<String> getDisabledPayloads()
    {
        return union(true);
    }

    @Override
    public synchronized boolean isEnabled()
    {
        // A missing "_gdpr" flag gives null, which is not TRUE, so sending is allowed until the
        // flag is set on.
        return !Boolean.TRUE.equals(flags.get("_gdpr"));
    }

    @Override
    public void addListener(@NonNull final ConsentListener listener)
    {
        listeners.add(listener);
    }

    @Override
    public synchronized void shutdown()
    {
        listeners.clear();
        configProfiles = new ArrayList<>();
        hostProfiles.clear();
        flags.clear();
    }

    @NonNull
    private List<String> union(final boolean payloads)
    {
        final List<InstalledApp> profiles = new ArrayList<>(BUILT_IN);
        profiles.addAll(configProfiles);
        profiles.addAll(hostProfiles.values());
        final TreeSet<String> union = new TreeSet<>();
        for (final InstalledApp profile : profiles) {
            final Boolean flag = flags.get(profile.getName());
            // The TreeSet collapses duplicates across profiles and sorts the keys, so equal
            // outcomes compare equal in notifyOnChange whatever the profile order.
            if (flag != null ? flag : profile.isEnabled()) {
                union.addAll(payloads ? profile.getPayloads() : profile.getKeys());
            }
        }
        return new ArrayList<>(union);
    }

    @NonNull
    private List<Object> state()
    {
        // Calls the synchronized getters again while the caller already holds the lock, which Java
        // lets the same thread take twice.
        return Arrays.asList(getDisabledDataPoints(), getDisabledPayloads(), isEnabled());
    }

    /**
     * Tells the listeners, on the executor, when what the profiles and flags decide has changed.
     */
    private void notifyOnChange(@NonNull final List<Object> before)
    {
        // Example: setting a flag to the value it already has leaves all three parts equal, so no
        // task is scheduled.
        if (before.equals(state())) {
            return;
        }
        taskManager.runOnWorkerThread(() -> {
            for (final ConsentListener listener : listeners) {
                listener.refreshConsent();
                listener.syncConsent();
            }
        });
    }
}
