/*
 * Coordinates the tracker. It builds the profile, storage, data points, scheduler, consent and
 * module components from TrackerSettings, then drives a chain of jobs whose finishes come back
 * through onJobFinished. start loads the profile and then runs initialize, which syncs the
 * identity store into the profile, copies state into the data points, registers listeners and
 * starts the controller job. A successful controller job starts the queued jobs and init. Init
 * leads to the session, identity and ad jobs, then install, install update, attribution and a
 * consent refresh. A failed job stops the chain at that point. Most entry points synchronize on
 * the controller, and that monitor also guards the job queues and the pending ready callbacks.
 */
package app.tracker;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.advertising.JobAdvertisingId;
import app.attribution.JobRetrieveInstallAttribution;
import app.change.ChangeType;
import app.core.JobConsent;
import app.core.Module;
import app.core.ModuleListener;
import app.core.PayloadType;
import app.datapoint.DataPointManager;
import app.datapoint.DataPointManagerImpl;
import app.deeplink.JobProcessDeeplink;
import app.event.JobEvent;
import app.identifier.JobIdentity;
import app.identity.IdentityTracker;
import app.identity.IdentityTrackerImpl;
import app.identity.IdentityTrackerListener;
import app.install.JobInstall;
import app.install.JobUpdateIdentityLink;
import app.install.JobUpdateInstall;
import app.job.Job;
import app.job.JobScheduler;
import app.lifecycle.LifecycleListener;
import app.module.ModuleRegistry;
import app.module.ModuleRegistryImpl;
import app.privacy.ConsentListener;
import app.privacy.ConsentManager;
import app.privacy.ConsentManagerImpl;
import app.profile.Profile;
import app.profile.ProfileComponent;
import app.push.JobAttribution;
import app.push.JobPush;
import app.scheduler.Scheduler;
import app.scheduler.SchedulerImpl;
import app.session.JobSession;
import app.storage.Storage;
import app.storage.StorageImpl;
import app.store.StoreListener;
import app.task.ExceptionListener;
import attribution.AttributionListener;
import attribution.InstallAttribution;
import attribution.InstallAttributionApi;
import deeplink.ProcessedDeeplinkListener;
import json.JsonArrayApi;
import json.JsonElementApi;
import json.JsonElementType;
import json.JsonObject;
import json.JsonObjectApi;
import logger.Logger;
import logging.LogManager;
import model.AnswerState;
import model.InstalledApp;
import remote.config.JobInit;
import remote.config.RemoteConfig;
import store.DataStore;
import task.TaskManager;
import util.ObjectUtil;
import util.TextUtil;
import util.TimeUtil;

@AnyThread
public final class TrackerController
    implements TrackerApi,
               LifecycleListener,
               JobScheduler,
               ExceptionListener,
               IdentityTrackerListener,
               ModuleListener,
               EnabledListener,
               ControllerListener,
               PrivacyListener,
               StoreListener,
               TrackerListener,
               ConsentListener,
               ChangeListener
{
    @NonNull private static final Logger LOG = LogManager.getInstance().buildLogger("Tracker", "Controller");
    @NonNull @VisibleForTesting final Storage storage;
    @NonNull @VisibleForTesting final DataPointManager dataPointManager;
    @NonNull @VisibleForTesting final IdentityTracker identityTracker;
    @NonNull @VisibleForTesting final Profile profile;
    @NonNull @VisibleForTesting final Scheduler scheduler;
    @NonNull @VisibleForTesting final ConsentManager consent;
    @NonNull @VisibleForTesting final ModuleRegistry moduleRegistry;
    /**
     * These fixed jobs form the chain. onJobFinished tells them apart by reference identity, so
     * each must stay the single instance built in the constructor.
     */
    @NonNull @VisibleForTesting final Job controllerJob;
    @NonNull @VisibleForTesting final Job initJob;
    @NonNull @VisibleForTesting final Job sessionJob;
    @NonNull @VisibleForTesting final Job identityJob;
    @NonNull @VisibleForTesting final Job adJob;
    @NonNull @VisibleForTesting final Job installJob;
    @NonNull @VisibleForTesting final Job installUpdateJob;
    @NonNull @VisibleForTesting final Job attributionJob;
    @NonNull @VisibleForTesting final Job consentJob;
    /**
     * Callbacks registered before an init response exists. They are guarded by the controller's
     * monitor and drained by flushPendingCallbacks once init succeeds.
     */
    @NonNull @VisibleForTesting final List<ReadyCallback> pendingCallbacks = new ArrayList<>();
    /**
     * Each kind of work gets its own FIFO queue. startNextJob only ever starts the head, and the
     * head is polled when a job of that kind reports success. The queues are filled without any
     * limit.
     */
    @NonNull @VisibleForTesting final ArrayDeque<Job> attributionJobs = new ArrayDeque<>();
    @NonNull @VisibleForTesting final ArrayDeque<Job> deeplinkJobs = new ArrayDeque<>();
    @NonNull @VisibleForTesting final ArrayDeque<Job> eventJobs = new ArrayDeque<>();
    @NonNull @VisibleForTesting final ArrayDeque<Job> pushJobs = new ArrayDeque<>();
    @NonNull @VisibleForTesting final ArrayDeque<Job> updateJobs = new ArrayDeque<>();
    @NonNull @VisibleForTesting final ArrayDeque<Job> identityJobs = new ArrayDeque<>();
    /**
     * Every getter on the controller, including getContext and getExecutor, delegates to these
     * settings.
     */
    @NonNull private final TrackerSettings config;

    /**
     * Order matters here. The exception listener is attached first. Storage and the data points are
     * built before the components that take them, and the profile is built before the scheduler
     * and every job that reads it.
     */
    private TrackerController(@NonNull final TrackerSettings config)
    {
        this.config = config;
        // Registered before anything else is built, so exceptions raised while the rest of the
        // constructor runs already reach uncaughtException.
        getExecutor().addExceptionListener(this);

        storage = StorageImpl.getInstance();
        dataPointManager = DataPointManagerImpl.build();
        identityTracker = IdentityTrackerImpl.build(getContext(), getExecutor());
        profile = ProfileComponent.create(getContext(), getExecutor(), config.getStartTime());
        // The scheduler needs the profile, settings, identity tracker and data points. It must be
        // built after them, and before the jobs below that take it.
        scheduler = SchedulerImpl.build(profile, config, identityTracker, dataPointManager);
        consent = ConsentManagerImpl.build(getExecutor());
        moduleRegistry = ModuleRegistryImpl.build(getContext());
        // The controller passes itself as the JobScheduler to every job. This is how their
        // finishes arrive at onJobFinished.
        controllerJob = ControllerJob.create(this, config);
        initJob = JobInit.build(this, profile, config, dataPointManager, scheduler);
        sessionJob = JobSession.build(this, profile, config);
        identityJob = JobIdentity.build(this, profile, config);
        adJob = JobAdvertisingId.build(this, config, dataPointManager, scheduler);
        installJob = JobInstall.build(this, profile, config, dataPointManager, scheduler, storage);
        installUpdateJob = JobUpdateInstall.build(this, profile, config, dataPointManager, scheduler);
        attributionJob = JobAttribution.build(this, profile, config, dataPointManager, scheduler);
        consentJob = JobConsent.build(this, profile, config, dataPointManager, scheduler, storage);


        // The partner name becomes the referrer data point, and may be null.
        dataPointManager.getInstanceData().setReferrer(config.getPartnerName());
        dataPointManager.getInstanceData().setUserAgent(config.getUserAgent());
        dataPointManager.getInstanceData().setSdkVersion(config.getSdkVersion());
        dataPointManager.getInstanceData().setPlatform("18");
        dataPointManager.getInstanceData().setPackageName(config.getPackageName());
        // The settings' app details are registered before any module load.
        if (config.getAppDetails() != null) {
            moduleRegistry.setAppDetails(config.getAppDetails());
        }
        // The four module groups load in this order. The listener and the controller are attached
        // only after all of them are loaded.
        moduleRegistry.loadCoreModules();
        moduleRegistry.loadOptionalModules();
        moduleRegistry.loadExternalModules();
        moduleRegistry.loadLegacyModules();
        moduleRegistry.addModuleListener(this);
        moduleRegistry.setController(this);
        // Runs after every load so that the module info data point covers all loaded modules.
        dataPointManager.getInstanceData().setModules(moduleRegistry.getModuleInfo());

        LOG.debug("Registered Modules");
        LOG.debug(moduleRegistry.getModuleInfo());
    }

    /**
     * Maps each disabled remote feature to the payload types it turns off. For example, disabled
     * sessions plus disabled attribution give SessionBegin, SessionEnd and GetAttribution. If
     * everything is enabled, the list is empty.
     */
    @NonNull
    @WorkerThread
    private List<PayloadType> getDisabledPayloadTypes(@NonNull RemoteConfig config)
    {
        List<PayloadType> disabledPayloadTypes = new ArrayList<>();
        if (!config.getSessions().isEnabled()) {
            disabledPayloadTypes.add(PayloadType.SessionBegin);
            disabledPayloadTypes.add(PayloadType.SessionEnd);
        }
        if (!config.getPushNotifications().isEnabled()) {
            disabledPayloadTypes.add(PayloadType.PushTokenAdd);
            disabledPayloadTypes.add(PayloadType.PushTokenRemove);
        }
        // Install updates use a separate switch, isUpdatesEnabled, and only the Update payload
        // depends on it.
        if (!config.getInstall().isUpdatesEnabled()) {
            disabledPayloadTypes.add(PayloadType.Update);
        }
        if (!config.getAttribution().isEnabled()) {
            disabledPayloadTypes.add(PayloadType.GetAttribution);
        }
        return disabledPayloadTypes;
    }

    /**
     * Derives the GDPR data point and the "_gdpr" consent flag from the stored consent answer and
     * the init response's privacy settings. It runs from updateInstallInfo and from each consent
     * change.
     */
    @WorkerThread
    private void updateGdprState()
    {
        final AnswerState state = profile.getTokenState().getConsentState();
        final long answerTime = profile.getTokenState().getConsentStateTime();

        // Applies and required are read separately. Applies decides whether the data point exists
        // at all. Required goes into the data point and into the flag decision.
        final boolean gdprApplies = profile.getInitState().getResponse().getPrivacy().getGdpr().getGdprApplies();
        final boolean gdprRequired = profile.getInitState().getResponse().getPrivacy().getGdpr().getGdprEnabled();

        if (gdprApplies) {
            final JsonObjectApi gdpr = JsonObject.build();
            gdpr.setBoolean("required", gdprRequired);
            if (state == AnswerState.GRANTED) {
                // The answer time is added only for a GRANTED answer, converted from milliseconds
                // to seconds.
                gdpr.setNumber("time", TimeUtil.millisToSeconds(answerTime));
            }
            dataPointManager.getInstanceData().setGdpr(gdpr);
        }
        else {
            // When GDPR does not apply, the data point is cleared to null rather than left at an
            // earlier value.
            dataPointManager.getInstanceData().setGdpr(null);
        }

        // The flag is set only when GDPR both applies and is required and the answer is DECLINED
        // or NOT_ANSWERED. For example, applies true, required true and a DECLINED answer set it
        // to true. Applies true, required false and any answer set it to false.
        if (gdprApplies && gdprRequired && (state == AnswerState.DECLINED || state == AnswerState.NOT_ANSWERED)) {
            consent.setFlag("_gdpr", true);
        }
        else {
            consent.setFlag("_gdpr", false);
        }
    }

    /**
     * Starts the queue's head only when the profile is loaded, the head exists, it has not
     * completed and it reports that a run is needed. Otherwise nothing happens, and the queue
     * waits for a later call: another enqueue, startQueuedJobs, or a finish of its own kind.
     */
    @WorkerThread
    private void startNextJob(@NonNull ArrayDeque<Job> jobs)
    {
        final Job nextJob = jobs.peek();
        if (profile.isLoaded() && nextJob != null && !nextJob.isCompleted() && nextJob.isRunNeeded()) {
            nextJob.start();
        }
    }

    /**
     * Starts the job in a later task on the worker thread instead of inline. The current
     * onJobFinished or init step therefore returns before the next job begins.
     */
    private void postJob(@NonNull final Job job)
    {
        getExecutor().runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                job.start();
            }
        });
    }

    /**
     * Decides whether the consent job should run now. It returns early until the profile is loaded
     * and init has completed. If init is running, it waits. If init needs to run again, it starts
     * init in place of consent. Passing restartJob true cancels a started consent job before the
     * checks.
     */
    @WorkerThread
    private void refreshConsentJob(boolean restartJob)
    {
        if (!profile.isLoaded() || !initJob.isCompleted()) {
            return;
        }

        // This runs before the isRunNeeded check, so a forced restart cancels the job even when
        // the call then ends without starting it again.
        if (restartJob && consentJob.isStarted()) {
            consentJob.cancel();
        }

        if (!consentJob.isRunNeeded()) {
            return;
        }

        // While init is running, the consent job is left alone. It is reconsidered when the chain
        // reaches the attribution finish, or on a later module add or disable.
        if (initJob.isStarted()) {
            return;
        }

        // Run init again first if it needs to run
        if (initJob.isRunNeeded()) {
            startInitJob();
            return;
        }

        // Reached only with the profile loaded, init completed and idle, init not needing a run,
        // and the consent job needing one.
        consentJob.start();
    }

    /**
     * Copies the init response and profile state into the data points, storage and consent. Runs from
     * initialize, after init, after the session/identity/ad trio, and after each queued install
     * update.
     */
    @WorkerThread
    private void updateInstallInfo()
    {
        final RemoteConfig response = profile.getInitState().getResponse();

        // A guid already stored in the profile takes priority over the settings' guid. The
        // settings' value is used only when nothing is stored.
        final String appGuid = ObjectUtil.firstNonNull(profile.getProfileStore().getStoredAppGuid(), config.getAppGuid());
        dataPointManager.getInstanceData().setAppGuid(appGuid);
        dataPointManager.getInstanceData().setDeviceId(getDeviceId());
        dataPointManager.getInstanceData().setInitToken(ObjectUtil.optString(response.getConfig().getInitToken(), null));
        dataPointManager.getInstanceData().setInstallReferrer(profile.getSessionState().getInstallReferrer());
        dataPointManager.setDenyDataPoints(response.getPrivacy().getDenyDataPoints());
        dataPointManager.setDenyIdentities(response.getPrivacy().getDenyIdentities());
        // Payload filters come from the current init response. Calling this again after a new
        // response replaces all the deny, allow and disabled lists.
        dataPointManager.setDisabledPayloadTypes(getDisabledPayloadTypes(response));
        dataPointManager.setDenyEvents(response.getPrivacy().getDenyEvents());
        dataPointManager.setAllowDataPoints(response.getPrivacy().getAllowDataPoints());

        dataPointManager.getInstanceData().setStartCount(profile.getProfileStore().getStartCount());
        dataPointManager.getInstanceData().setLaunchInfo(profile.getDeviceState().getLaunchInfo());
        dataPointManager.getInstanceData().setIdentityLinks(profile.getSessionState().getIdentityLinks());
        dataPointManager.getInstanceData().setAppMetadata(profile.getSessionState().getAppMetadata());
        dataPointManager.getIdentityData().setAdvertisingIds(profile.getSessionState().getAdvertisingIds());
        dataPointManager.getIdentityData().setDeviceIds(profile.getSessionState().getDeviceIds());
        dataPointManager.getIdentityData().setCustomDeviceIds(profile.getSessionState().getCustomDeviceIds());
        dataPointManager.getIdentityData().setAppLimitAdTracking(profile.getSessionState().isAppLimitAdTracking());

        // Storage settings and payload URLs are global effects of the response and are applied on
        // every call.
        storage.applySettings(response.getNetworking().getStorageSettings());
        PayloadType.setUrls(response.getNetworking().getUrls());

        // Consent profiles and the two ad-tracking flags are set before the disabled data points
        // and payloads are read back from consent, so those lists reflect the flags just set.
        consent.setProfiles(response.getPrivacy().getProfiles());
        consent.setFlag("_alat", profile.getSessionState().isAppLimitAdTracking());
        consent.setFlag("_dlat", dataPointManager.getIdentityData().isDeviceLimitAdTracking());
        dataPointManager.setDisabledDataPoints(consent.getDisabledDataPoints());
        dataPointManager.setDisabledPayloads(consent.getDisabledPayloads());
        // The identity store's enabled state follows consent. syncConsent updates it the same way.
        config.getIdentityStore().setEnabled(consent.isEnabled());

        updateGdprState();

        // Sync the device identifier every time
        if (profile.getInitState().hasResponse()) {
            dataPointManager.getInstanceData().setServerDeviceId(profile.getInitState().getResponse().getGeneral().getDeviceIdOverride());
        }

        // Ready is set last, after every identifier and filter above has been updated.
        dataPointManager.setReady(profile.getInitState().isReady());
    }

    /**
     * Polls the head unconditionally. It relies on the finished job being the head of that queue,
     * then tries to start the next one.
     */
    @WorkerThread
    private void removeAndStartNext(@NonNull ArrayDeque<Job> jobs)
    {
        jobs.poll();
        startNextJob(jobs);
    }

    /**
     * The only way to build a controller. The caller must then call start for the profile to load
     * and the chain to begin.
     */
    @NonNull
    public static TrackerApi create(@NonNull TrackerSettings config)
    {
        return new TrackerController(config);
    }

    /**
     * Runs once from initialize. It reconciles each part of the identity store with the profile,
     * writes the reconciled values back to the store, and then registers for later changes to that
     * part. Any jobs it queues are not started here. They run when startQueuedJobs is called after
     * the controller job succeeds.
     */
    @WorkerThread
    private void syncIdentity()
    {
        final TrackerStore store = config.getIdentityStore();
        // The whole sync holds the identity store's monitor, so other code that locks the same
        // store cannot interleave with the reads, write-backs and listener registrations.
        synchronized (config.getIdentityStore()) {
            // Merge the stored custom device ids into the profile
            final JsonObjectApi customDeviceIds = profile.getSessionState().getCustomDeviceIds();
            // Stored custom ids are joined into the profile's ids, and the merged object is then
            // written back to the store. Both sides end up holding the union.
            if (store.getPrimaryStore().hasValues()) {
                customDeviceIds.join(store.getPrimaryStore().getValues());
                profile.getSessionState().setCustomDeviceIds(customDeviceIds);
            }
            store.getPrimaryStore().setValues(customDeviceIds);
            config.getIdentityStore().getPrimaryStore().addListener(this);

            // Apply the limit ad tracking override if it differs from the profile
            final boolean appLimitAdTracking = profile.getSessionState().isAppLimitAdTracking();
            // An explicit opt-out in the store that differs from the profile wins, and an update
            // job is queued with the store's value. For example, store opted out and profile not
            // limited queues an update with true. Otherwise the profile's value is copied into the
            // store.
            if (store.isOptOutSet() && store.isOptedOut() != appLimitAdTracking) {
                final Job updateInstall = JobUpdateInstall.buildWithAppLimitAdTracking(this, profile, config, dataPointManager, scheduler, store.isOptedOut());
                updateJobs.offer(updateInstall);
            }
            else {
                store.setOptOut(appLimitAdTracking);
            }
            config.getIdentityStore().addTrackingListener(this::onAppLimitAdTrackingChanged);

            // Queue an identity link update for each entry of the difference
            final JsonObjectApi existingIds = profile.getSessionState().getIdentityLinks();
            if (store.getSecondaryStore().hasValues()) {
                final JsonObjectApi storedLinks = store.getSecondaryStore().getValues();
                // The difference is taken before the join. It is measured against the profile's
                // links as they were, and each changed entry gets its own identity link job.
                final JsonObjectApi changedLinks = existingIds.getDifference(storedLinks);
                existingIds.join(storedLinks);

                for (final String key : changedLinks.keys()) {
                    // Entries whose string read returns null are skipped, so they get no update
                    // job even though the join above already merged them.
                    final String value = changedLinks.getString(key, null);
                    if (value == null) {
                        continue;
                    }

                    final Job updateLink = JobUpdateIdentityLink.build(this, profile, config, dataPointManager, scheduler, key, value);
                    identityJobs.offer(updateLink);
                }
            }
            // After this write, the store's links equal the profile's merged links.
            store.getSecondaryStore().setValues(existingIds);
            config.getIdentityStore().getSecondaryStore().addListener(this);

            // Apply the deeplink prefetch value
            if (store.getDiagnosticStore().hasValues()) {
                // The deeplink prefetch data point is only set when the diagnostic store has
                // values. An empty store leaves it as it was.
                dataPointManager.getInstanceData().setDeeplinkPrefetch(store.getDiagnosticStore().getValues());
            }
            config.getIdentityStore().getDiagnosticStore().addListener(this);

            // Sync installed apps
            for (final InstalledApp app : store.getInstalledApps()) {
                consent.addInstalledApp(app);
            }

            // Sync flags
            for (final Map.Entry<String, Boolean> flag : store.getFlags().entrySet()) {
                consent.setFlag(flag.getKey(), flag.getValue());
            }
            config.getIdentityStore().addEventListener(this);

            // Sync purge setting
            final boolean wasPurged = profile.getProfileStore().isPurged();
            // Purged becomes true only when an instant guid exists and the app runs as an instant
            // app. This matches the guid choice in TrackerConfig.getAppGuid.
            profile.getProfileStore().setPurged(config.hasInstantAppGuid() && config.isInstantApp());
            // Leaving instant mode with an instant guid configured, after a purged run, clears the
            // install sent time to 0 and empties the attribution.
            if (config.hasInstantAppGuid() && wasPurged && !config.isInstantApp()) {
                profile.getSessionState().setInstallSentTime(0L);
                profile.getSessionState().setAttribution(InstallAttribution.buildEmpty());
            }
            config.getIdentityStore().addSleepListener(this);

            // Sync answer state
            if (config.getIdentityStore().getAnswerState() != AnswerState.NOT_ANSWERED) {
                // A stored answer other than NOT_ANSWERED overrides the profile's answer and is
                // timestamped with the current time, not the time it was given.
                profile.getTokenState().setConsentState(config.getIdentityStore().getAnswerState());
                profile.getTokenState().setConsentStateTime(TimeUtil.currentTimeMillis());
            }
            // Afterwards the store holds the profile's answer, whether or not the store's value
            // was used.
            config.getIdentityStore().setAnswerState(profile.getTokenState().getConsentState());
            config.getIdentityStore().addStateListener(this::onConsentChanged);
        }
    }

    /**
     * Gives each queue a chance to start its head. It is called after the controller job and after
     * init, because enqueues made before the profile loaded could not start then.
     */
    @WorkerThread
    private void startQueuedJobs()
    {
        startNextJob(deeplinkJobs);
        startNextJob(attributionJobs);
        startNextJob(updateJobs);
        startNextJob(identityJobs);
        startNextJob(pushJobs);
        startNextJob(eventJobs);
    }

    /**
     * Copies the list and clears it under the controller's monitor, then runs the callbacks in a
     * separate worker task. Callbacks added after the clear go into a fresh list, and no callback
     * from this batch runs twice.
     */
    private synchronized void flushPendingCallbacks()
    {
        final List<ReadyCallback> callbacks = ObjectUtil.copyList(pendingCallbacks);
        if (callbacks.isEmpty()) { return; }
        pendingCallbacks.clear();
        getExecutor().runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                for (final ReadyCallback callback : callbacks) {
                    callback.onReady();
                }
            }
        });
    }

    /**
     * Restarting the controller job restarts the whole chain from its finish. It is used by
     * initialize, enabling, disabling consent and waking from sleep.
     */
    private void startControllerJob()
    {
        controllerJob.start();
    }

    /**
     * Loads the saved URL rotation into the Init payload type and stores the resulting values back
     * in the profile before posting init. This happens only while init is not started, so a
     * running init keeps its rotation state.
     */
    @WorkerThread
    private void startInitJob()
    {
        // Do not replace the initialization response here if it's running
        if (!initJob.isStarted()) {
            PayloadType.Init.loadRotation(profile.getInitState().getRotationUrl(), profile.getInitState().getRotationIndex(), profile.getInitState().getRotationTime());
            profile.getInitState().setRotationUrl(PayloadType.Init.getRotationUrl());
            profile.getInitState().setRotationIndex(PayloadType.Init.getRotationIndex());
            profile.getInitState().setRotationTime(PayloadType.Init.getRotationTime());
        }
        postJob(initJob);
    }

    /**
     * Copies consent's enabled state to the identity store. When consent is disabled, the
     * controller job restarts, which leads to init running again.
     */
    @Override
    public synchronized void syncConsent()
    {
        final boolean enabled = consent.isEnabled();
        config.getIdentityStore().setEnabled(enabled);
        if (!enabled) {
            startControllerJob();
        }
    }

    /**
     * The check and the add happen in a worker task, under the same monitor flushPendingCallbacks
     * uses. A callback either runs at once because a response exists, or waits in the list for the
     * next flush.
     */
    @Override
    public void onChanged(@NonNull final ReadyCallback callback)
    {
        getExecutor().runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                synchronized (TrackerController.this) {
                    if (profile.getInitState().hasResponse()) {
                        callback.onReady();
                    }
                    else {
                        pendingCallbacks.add(callback);
                    }
                }
            }
        });
    }

    @NonNull
    public Context getContext() { return config.getContext(); }

    /**
     * Called from initialize after the identity sync, so these listeners only receive changes made
     * after the initial state has been copied into the data points.
     */
    @WorkerThread
    public synchronized void registerListeners()
    {
        // Listen for updates from the profile
        profile.getEventsQueue().addListener(this);
        profile.getUpdatesQueue().addListener(this);
        profile.getIdentityLinkQueue().addListener(this);
        profile.getTokenQueue().addListener(this);
        profile.getClicksQueue().addListener(this);
        profile.getSessionQueue().addListener(this);

        // Listen for updates from modules
        consent.addListener(this);
        identityTracker.addListener(this);
    }

    /**
     * Cancels only the fixed chain jobs. Queued jobs are dropped from their deques without a
     * cancel call here. deleteData is passed to the profile shutdown.
     */
    @Override
    public synchronized void reset(final boolean deleteData)
    {
        // Cancel the jobs and clear all pending work
        controllerJob.cancel();
        initJob.cancel();
        sessionJob.cancel();
        identityJob.cancel();
        adJob.cancel();
        installJob.cancel();
        installUpdateJob.cancel();
        attributionJob.cancel();
        consentJob.cancel();

        pendingCallbacks.clear();
        profile.shutdown(deleteData);
        identityTracker.shutdown();
        scheduler.shutdown();
        consent.shutdown();
        moduleRegistry.reset();
        attributionJobs.clear();
        deeplinkJobs.clear();
        eventJobs.clear();
        pushJobs.clear();
        updateJobs.clear();
        identityJobs.clear();
    }

    /**
     * A device id override from the profile takes priority over the generated device id.
     */
    @Override
    @NonNull
    public synchronized String getDeviceId()
    {
        return ObjectUtil.firstNonNull(profile.getProfileStore().getDeviceIdOverride(), profile.getProfileStore().getDeviceId());
    }

    /**
     * Builds a push job carrying the token, with no enabled value. setPushEnabled builds the
     * opposite combination on the same queue, so the two run in the order they were called.
     */
    @Override
    @WorkerThread
    public synchronized void setPushToken(@NonNull final String token)
    {
        final Job pushJob = JobPush.build(this, profile, config, dataPointManager, scheduler, token, null);
        pushJobs.offer(pushJob);
        startNextJob(pushJobs);
    }

    @Override
    @WorkerThread
    public synchronized void setPushEnabled(final boolean enabled)
    {
        final Job pushJob = JobPush.build(this, profile, config, dataPointManager, scheduler, null, enabled);
        pushJobs.offer(pushJob);
        startNextJob(pushJobs);
    }

    /**
     * Enabling restarts the controller job. Disabling does not stop it and instead forces a
     * consent job restart through refreshConsentJob(true).
     */
    @Override
    @WorkerThread
    public synchronized void setEnabled(final boolean enabled)
    {
        if (enabled) {
            startControllerJob();
        }
        else {
            refreshConsentJob(true);
        }
    }

    @Override
    @NonNull
    public synchronized InstallAttributionApi getInstallAttribution()
    {
        return profile.getSessionState().getAttribution();
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable ex)
    {
        LOG.error("UncaughtException, " + thread.getName());
        LOG.error(ex);
    }

    /**
     * Each request gets its own job holding the listener. After install succeeds, the queue head
     * is also kicked from onJobFinished.
     */
    @Override
    @WorkerThread
    public synchronized void retrieveAttribution(@NonNull final AttributionListener callback)
    {
        final Job attributionJob = JobRetrieveInstallAttribution.build(this, profile, config, dataPointManager, scheduler, callback);
        attributionJobs.offer(attributionJob);
        startNextJob(attributionJobs);
    }

    @Override
    @NonNull
    public TaskManager getExecutor()
    {
        return config.getExecutor();
    }

    /**
     * Records a push open as an event, once per message id. An empty body, a body of "{}" or an
     * empty id is dropped without being recorded.
     */
    @Override
    @WorkerThread
    public synchronized void onPushReceived(@NonNull String body, @NonNull String id) {
        if (TextUtil.isNullOrEmpty(body) || body.equals("{}") || TextUtil.isNullOrEmpty(id)) {
            LOG.debug("Invalid or test push campaign, ignoring. ");
            return;
        }

        // Only the ids of the last few accepted pushes are kept, so a duplicate older than that
        // list is tracked again.
        final JsonArrayApi pushMessageIds = profile.getDeviceState().getPushMessageIds();
        if (pushMessageIds.contains(id)) {
            LOG.debug("Duplicate push message ID, ignoring. " + id);
            return;
        }

        pushMessageIds.addString(id, true);
        // Entries are removed from index 0 until at most five remain. For example, five stored ids
        // plus a new one make six, and one removal brings the list back to five.
        while (pushMessageIds.length() > 5) {
            pushMessageIds.remove(0);
        }
        profile.getDeviceState().setPushMessageIds(pushMessageIds);

        // Track a push event
        final JsonObjectApi payload = JsonObject.build();
        // The raw body is nested as a string under a fixed key inside payload, inside event_data,
        // and trackEvent queues it like any other event.
        payload.setString("kochava", body);
        final JsonObjectApi data = JsonObject.build();
        data.setJsonObject("payload", payload);
        final JsonObjectApi event = JsonObject.build();
        event.setString("event_name", "Push Opened");
        event.setJsonObject("event_data", data);
        trackEvent(event);
    }

    @Override
    public synchronized void onSleepChanged(boolean sleep)
    {
        if (!sleep) {
            startControllerJob();
        }
    }

    /**
     * Refreshes only the disabled data points and payloads from consent, without touching the
     * flags or profiles that updateInstallInfo sets.
     */
    @Override
    public synchronized void refreshConsent()
    {
        dataPointManager.setDisabledDataPoints(consent.getDisabledDataPoints());
        dataPointManager.setDisabledPayloads(consent.getDisabledPayloads());
    }

    /**
     * Unlike the queueing during identity sync, this starts the queue head right away, subject to
     * startNextJob's checks.
     */
    @Override
    @WorkerThread
    public synchronized void onAppLimitAdTrackingChanged(boolean enabled)
    {
        final Job updateInstall = JobUpdateInstall.buildWithAppLimitAdTracking(this, profile, config, dataPointManager, scheduler, enabled);
        updateJobs.offer(updateInstall);
        startNextJob(updateJobs);
    }

    /**
     * Runs after the profile load completes. The identity sync must come before updateInstallInfo
     * so the merged ids and flags reach the data points, and both must finish before the
     * controller job starts the chain.
     */
    @Override
    @WorkerThread
    public synchronized void initialize()
    {
        syncIdentity();
        updateInstallInfo();
        registerListeners();

        // The scheduler starts only after the data points and filters are populated.
        scheduler.start();

        LogManager.logInfo(LOG, "This " + (profile.getProfileStore().isFirstLaunch() ? "is" : "is not") + " the first tracker SDK launch");
        LogManager.logDebug(LOG, "The Acmetrack device id is " + ObjectUtil.firstNonNull(profile.getProfileStore().getDeviceIdOverride(), profile.getProfileStore().getDeviceId()));

        startControllerJob();
    }

    /**
     * Only a module being added triggers a consent check. Other change types do nothing.
     */
    @Override
    @WorkerThread
    public synchronized void onModuleChanged(@NonNull final Module module, @NonNull final ChangeType changeType)
    {
        if (changeType != ChangeType.Add) {
            return;
        }

        refreshConsentJob(false);
    }

    /**
     * Works on a copy and stores it through the setter, so the profile gets a new object rather
     * than an edit in place.
     */
    @Override
    @WorkerThread
    public synchronized void setInstallData(@NonNull final JsonObjectApi values)
    {
        final JsonObjectApi installData = profile.getSessionState().getInstallData().copy();
        installData.join(values);
        profile.getSessionState().setInstallData(installData);
    }

    @Override
    @WorkerThread
    public synchronized void trackEvent(@NonNull final JsonObjectApi event)
    {
        final Job eventJob = JobEvent.build(this, profile, config, dataPointManager, scheduler, event);
        eventJobs.offer(eventJob);
        startNextJob(eventJobs);
    }

    /**
     * Dispatches on which identity store fired. String identity links queue a job. Custom device
     * ids update the profile directly. Diagnostic values replace the deeplink prefetch data point.
     * A null value does nothing.
     */
    @Override
    @WorkerThread
    public synchronized void onValueAdded(@NonNull final DataStore store, @NonNull final String field)
    {
        final JsonElementApi identity = store.getValue(field);
        if (identity == null) {
            return;
        }

        // A link whose value is not a string is ignored, while the primary store accepts any
        // element type.
        if (store == config.getIdentityStore().getSecondaryStore() && identity.getType() == JsonElementType.String) {
            LOG.debug("Process registered identity link");
            final Job updateLink = JobUpdateIdentityLink.build(this, profile, config, dataPointManager, scheduler, field, identity.asString());
            identityJobs.offer(updateLink);
            startNextJob(identityJobs);
        }

        if (store == config.getIdentityStore().getPrimaryStore()) {
            LOG.debug("Process registered custom device identifier");
            final JsonObjectApi customDeviceIds = profile.getSessionState().getCustomDeviceIds();
            customDeviceIds.setJsonElement(field, identity);
            profile.getSessionState().setCustomDeviceIds(customDeviceIds);
        }

        if (store == config.getIdentityStore().getDiagnosticStore()) {
            LOG.debug("Process registered deffered deeplink prefetch");
            dataPointManager.getInstanceData().setDeeplinkPrefetch(config.getIdentityStore().getDiagnosticStore().getValues());
        }
    }

    /**
     * The entry point after create. initialize runs as the profile's load callback, so no job can
     * start before the profile is loaded.
     */
    @Override
    public synchronized void start()
    {
        profile.load(this::initialize);
    }

    @Override
    @WorkerThread
    public synchronized void processDeeplink(@NonNull String url, long delay, @NonNull ProcessedDeeplinkListener callback)
    {
        // The controller is passed twice as extra collaborators, in addition to being the
        // scheduler.
        final Job processJob = JobProcessDeeplink.build(this, profile, config, dataPointManager, this, this, url, delay, callback);
        this.deeplinkJobs.offer(processJob);
        startNextJob(this.deeplinkJobs);
    }

    /**
     * The hub of the chain. It matches the finished job against the fixed jobs by identity, and
     * against the queued kinds by class or id, then starts whatever depends on it. A failure
     * returns at once, so the next step of the chain or queue never starts.
     */
    @Override
    @WorkerThread
    public synchronized void onJobFinished(@NonNull Job job, boolean success)
    {
        LOG.trace(job.getId() + " " + (success ? "succeeded" : "failed") + " at " + TimeUtil.secondsSince(config.getStartTime()) + " seconds with a duration of " + TimeUtil.millisToSecondsDecimal(job.getDurationMillis()) + " seconds");

        // A failed queued job is not polled, so its queue keeps it at the head and can try it
        // again on a later startNextJob.
        if (!success) {
            LOG.debug("Job failed, aborting");
            return;
        }

        // When the controller job finishes, start the queued jobs and the init job
        if (job == controllerJob) {
            startQueuedJobs();
            startInitJob();
            return;
        }

        // If the init is complete, update the response and then send real jobs
        if (job == initJob) {
            // The new response is applied first, then waiting callbacks are released and the
            // queues are started, so that both see the updated data points and filters.
            updateInstallInfo();
            flushPendingCallbacks();
            startQueuedJobs();
            postJob(this.sessionJob);
            postJob(identityJob);
            postJob(adJob);
            return;
        }

        // Start the install job once the session, identity and ad jobs have completed
        if (job == sessionJob || job == identityJob || job == adJob) {
            // Each of the three checks whether all three have completed, so install is posted
            // once, by whichever finishes last.
            if (sessionJob.isCompleted() && identityJob.isCompleted() && adJob.isCompleted()) {
                updateInstallInfo();
                LogManager.logInfo(LOG, "The install " + (profile.getSessionState().isInstallSent() ? "has already" : "has not yet") + " been sent");
                postJob(installJob);
            }
            return;
        }

        // If the install is complete, start the queued attribution jobs
        if (job == installJob) {
            // Attribution requests queued before install are retried here, since their heads may
            // not have run until now.
            startNextJob(attributionJobs);
            postJob(installUpdateJob);
            return;
        }

        // If the install update is complete, start the attribution job
        if (job == installUpdateJob) {
            postJob(attributionJob);
            return;
        }

        // If the attribution job is complete, refresh the consent job
        if (job == attributionJob) {
            // The last fixed step. Consent is considered only now, and only if the checks in
            // refreshConsentJob pass.
            refreshConsentJob(false);
            return;
        }

        // Remove finished queued jobs and start the next one in their queue
        if (job instanceof JobProcessDeeplink || job.getId().equals("JobProcessDeeplink")) {
            removeAndStartNext(deeplinkJobs);
            return;
        }

        if (job instanceof JobRetrieveInstallAttribution || job.getId().equals("JobRetrieveInstallAttribution")) {
            removeAndStartNext(attributionJobs);
            return;
        }

        if (job instanceof JobEvent || job.getId().equals("JobEvent")) {
            removeAndStartNext(eventJobs);
            return;
        }

        if (job instanceof JobUpdateInstall || job.getId().equals("JobUpdateInstall")) {
            // An install update can change identifiers or ad tracking, so the data points are
            // refreshed before the next queued update starts.
            updateInstallInfo();
            removeAndStartNext(updateJobs);
            return;
        }

        if (job instanceof JobUpdateIdentityLink || job.getId().equals("JobUpdateIdentityLink")) {
            removeAndStartNext(identityJobs);
            return;
        }

        if (job instanceof JobPush || job.getId().equals("JobPush")) {
            removeAndStartNext(pushJobs);
            return;
        }
    }

    /**
     * Flag changes from the identity store go straight to consent. The data points pick up the
     * effect on the next updateInstallInfo or refreshConsent.
     */
    @Override
    public synchronized void onFlagChanged(@NonNull String name, boolean value)
    {
        consent.setFlag(name, value);
    }

    /**
     * Like setInstallData, this copies the device config, joins the new values and stores the
     * copy.
     */
    @Override
    @WorkerThread
    public synchronized void setDeviceData(@NonNull final JsonObjectApi values)
    {
        final JsonObjectApi deviceData = profile.getDeviceState().getDeviceConfig().copy();
        deviceData.join(values);
        profile.getDeviceState().setDeviceConfig(deviceData);
    }

    /**
     * The scheduler's active state is set before setEnabled, so disabling turns the scheduler off
     * before the consent job is forced to restart.
     */
    @Override
    @WorkerThread
    public synchronized void setDataCollection(boolean enabled)
    {
        scheduler.setActive(enabled);
        setEnabled(enabled);
    }

    /**
     * Records the new answer with the current time and recomputes the GDPR data point and flag
     * right away.
     */
    @Override
    public void onConsentChanged(@NonNull final AnswerState state)
    {
        profile.getTokenState().setConsentState(state);
        profile.getTokenState().setConsentStateTime(TimeUtil.currentTimeMillis());
        updateGdprState();
    }

    /**
     * Installed apps reported by the identity store after the initial sync are added to consent,
     * as syncIdentity does for those already stored.
     */
    @Override
    public synchronized void onInstalledApp(@NonNull InstalledApp app)
    {
        consent.addInstalledApp(app);
    }

    @Override
    public synchronized void onValueRemoved(@NonNull DataStore store, @NonNull String key)
    {
        // Nothing to do when a value is removed
    }

    @Override
    @WorkerThread
    public synchronized void onActivityResumed(@NonNull Activity activity)
    {
    }
}
