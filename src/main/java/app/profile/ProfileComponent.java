/*
 * Holds the profile's persisted state. load() runs on a worker thread and builds one shared Prefs
 * and six named payload queues. It wraps that Prefs in six state stores, publishes all of them
 * under the instance lock, loads each store, and migrates older data when tracking is on. Every
 * getter and applyEnabled first calls enforceLoadSync with 5000L and then reads the fields under
 * the same lock, so they see only what load published.
 */
package app.profile;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

@AnyThread
public final class ProfileComponent
        extends component.Component
        implements Profile
{
    /**
     * Fixed at construction and passed to the profile, init and token stores and to migration; the
     * session, link and device stores do not receive it.
     */
    private final long startTime;

    /**
     * These fields stay null until load() assigns them inside synchronized(this), and every reader
     * takes the same lock after enforceLoadSync.
     */
    private prefs.Prefs storage;
    private payload.PayloadQueue eventsQueue;
    private payload.PayloadQueue updatesQueue;
    private payload.PayloadQueue identityLinkQueue;
    private payload.PayloadQueue tokenQueue;
    private payload.PayloadQueue sessionQueue;
    private payload.PayloadQueue clicksQueue;
    private TokenState tokenState;
    private SessionState sessionState;
    private ProfileIdentity profileStore;
    private LinkState linkState;
    private InitState initState;
    private DeviceState deviceState;

    /**
     * Private, so instances are obtained only through create.
     */
    private ProfileComponent(
            @NonNull final Context context,
            @NonNull final task.TaskManager manager,
            final long startTime)
    {
        super(context, manager);
        this.startTime = startTime;
    }

    /**
     * Returns the Profile interface, so callers reach the stores only through the getters that
     * wait for load.
     */
    @AnyThread
    @NonNull
    public static Profile create(
            @NonNull final Context context,
            @NonNull final task.TaskManager manager,
            final long startTime)
    {
        return new ProfileComponent(context, manager, startTime);
    }

    @WorkerThread
    @Override
    protected void load()
    {
        // A single Prefs file backs all six state stores built below, so they read and write the
        // same storage.
        final prefs.Prefs storage = prefs.PrefsImpl.build(context, taskManager, "com.kochava.tracker.tracker.profile");
        // Each queue gets its own name, and all six are built with the same argument 100.
        final payload.PayloadQueue eventsQueue = payload.PayloadQueueImpl.build(context, taskManager, "com.kochava.tracker.tracker.profile.events_queue", 100);
        final payload.PayloadQueue updatesQueue = payload.PayloadQueueImpl.build(context, taskManager, "com.kochava.tracker.tracker.profile.updates_queue", 100);
        final payload.PayloadQueue identityLinkQueue = payload.PayloadQueueImpl.build(context, taskManager, "com.kochava.tracker.tracker.profile.identitylink_queue", 100);
        final payload.PayloadQueue tokenQueue = payload.PayloadQueueImpl.build(context, taskManager, "com.kochava.tracker.tracker.profile.token_queue", 100);
        final payload.PayloadQueue sessionQueue = payload.PayloadQueueImpl.build(context, taskManager, "com.kochava.tracker.tracker.profile.session_queue", 100);
        final payload.PayloadQueue clicksQueue = payload.PayloadQueueImpl.build(context, taskManager, "com.kochava.tracker.tracker.profile.clicks_queue", 100);

        // The stores are built into locals outside the lock; only publishing and loading them
        // below holds it.
        final ProfileIdentity profileStore = new ProfileStore(storage, startTime);
        final InitState initState = new InitStore(storage, startTime);
        final SessionState sessionState = new SessionStore(storage);
        final LinkState linkState = new LinkStore(storage);
        final DeviceState deviceState = new DeviceStore(storage);
        final TokenState tokenState = new TokenStore(storage, startTime);

		// Assigning the fields and loading the stores happen in one critical section. A getter
		// waiting on the lock therefore cannot get a published store that has not yet been loaded.
		synchronized (this) {
            this.storage = storage;
            this.eventsQueue = eventsQueue;
            this.updatesQueue = updatesQueue;
            this.identityLinkQueue = identityLinkQueue;
            this.tokenQueue = tokenQueue;
            this.sessionQueue = sessionQueue;
            this.clicksQueue = clicksQueue;
            this.profileStore = profileStore;
            this.initState = initState;
            this.sessionState = sessionState;
            this.linkState = linkState;
            this.deviceState = deviceState;
            this.tokenState = tokenState;

			// Load all before migrating.
			this.profileStore.load();
			this.initState.load();
			this.sessionState.load();
			this.linkState.load();
			this.deviceState.load();
			this.tokenState.load();

			// Migration runs only when the loaded profile store reports tracking. It receives the
			// profile, session and device states, which were all loaded just above; the init, link
			// and token states are not passed to it.
			if (profileStore.isTracking()) {
				ProfileMigration.migrate(context, startTime, profileStore, sessionState, deviceState);
			}
		}
    }

    /**
     * Sends the same flag to all six stores, then the Prefs, then all six queues, all while
     * holding the instance lock.
     */
    @Override
    protected void applyEnabled(final boolean isEnabled)
            throws component.ComponentException
    {
		// The fields are null before load, so this wait must come before any of the setEnabled
		// calls below.
		enforceLoadSync(5000L);

		synchronized (this) {
            profileStore.setEnabled(isEnabled);
            initState.setEnabled(isEnabled);
            sessionState.setEnabled(isEnabled);
            linkState.setEnabled(isEnabled);
            deviceState.setEnabled(isEnabled);
            tokenState.setEnabled(isEnabled);
            storage.setEnabled(isEnabled);
            eventsQueue.setEnabled(isEnabled);
            updatesQueue.setEnabled(isEnabled);
            identityLinkQueue.setEnabled(isEnabled);
            tokenQueue.setEnabled(isEnabled);
            sessionQueue.setEnabled(isEnabled);
            clicksQueue.setEnabled(isEnabled);
        }
    }

    /**
     * Each getter below follows the same two steps: wait for load with the shared 5000L limit,
     * then return the field under the lock.
     */
    @AnyThread
    @NonNull
    @Override
    public payload.PayloadQueue getEventsQueue()
            throws component.ComponentException
    {
        enforceLoadSync(5000L);

        synchronized (this) {
            return eventsQueue;
        }
    }

    @AnyThread
    @NonNull
    @Override
    public DeviceState getDeviceState()
            throws component.ComponentException
    {
        enforceLoadSync(5000L);

        synchronized (this) {
            return deviceState;
        }
    }

    @AnyThread
    @NonNull
    @Override
    public payload.PayloadQueue getSessionQueue()
            throws component.ComponentException
    {
        enforceLoadSync(5000L);

        synchronized (this) {
            return sessionQueue;
        }
    }

    @AnyThread
    @NonNull
    @Override
    public payload.PayloadQueue getClicksQueue()
            throws component.ComponentException
    {
        enforceLoadSync(5000L);

        synchronized (this) {
            return clicksQueue;
        }
    }

    @AnyThread
    @NonNull
    @Override
    public payload.PayloadQueue getTokenQueue()
            throws component.ComponentException
    {
        enforceLoadSync(5000L);

        synchronized (this) {
            return tokenQueue;
        }
    }

    @AnyThread
    @NonNull
    @Override
    public TokenState getTokenState()
            throws component.ComponentException
    {
        enforceLoadSync(5000L);

        synchronized (this) {
            return tokenState;
        }
    }

    /**
     * Returns the InitStore built in load, which holds the same startTime given to this component.
     */
    @AnyThread
    @NonNull
    @Override
    public InitState getInitState()
            throws component.ComponentException
    {
        enforceLoadSync(5000L);

        synchronized (this) {
            return initState;
        }
    }

    @AnyThread
    @NonNull
    @Override
    public ProfileIdentity getProfileStore()
            throws component.ComponentException
    {
        enforceLoadSync(5000L);

        synchronized (this) {
            return profileStore;
        }
    }

    @AnyThread
    @NonNull
    @Override
    public SessionState getSessionState()
            throws component.ComponentException
    {
        enforceLoadSync(5000L);

        synchronized (this) {
            return sessionState;
        }
    }

    @AnyThread
    @NonNull
    @Override
    public payload.PayloadQueue getIdentityLinkQueue()
            throws component.ComponentException
    {
        enforceLoadSync(5000L);

        synchronized (this) {
            return identityLinkQueue;
        }
    }

    @AnyThread
    @NonNull
    @Override
    public payload.PayloadQueue getUpdatesQueue()
            throws component.ComponentException
    {
        enforceLoadSync(5000L);

        synchronized (this) {
            return updatesQueue;
        }
    }

    /**
     * Returns the LinkStore, which was built from the shared Prefs without the start time and is
     * never passed to migration.
     */
    @AnyThread
    @NonNull
    @Override
    public LinkState getLinkState()
            throws component.ComponentException
    {
        enforceLoadSync(5000L);

        synchronized (this) {
            return linkState;
        }
    }
}
