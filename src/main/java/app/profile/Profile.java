/*
 * Exposes the profile's stored state: six payload queues and six state objects, each fetched
 * through a getter that may throw ComponentException. ProfileComponent implements every getter by
 * first waiting on its load and then returning a stored field.
 */
package app.profile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

@AnyThread
public interface Profile
        extends component.ComponentApi
{
    /**
     * Queue getters hand back the queue object itself, so every caller of the same getter works on
     * one shared queue.
     */
    @AnyThread
    @NonNull
    payload.PayloadQueue getEventsQueue() throws component.ComponentException;

    @AnyThread
    @NonNull
    DeviceState getDeviceState() throws component.ComponentException;

    @AnyThread
    @NonNull
    payload.PayloadQueue getSessionQueue() throws component.ComponentException;

    @AnyThread
    @NonNull
    payload.PayloadQueue getClicksQueue() throws component.ComponentException;

    @AnyThread
    @NonNull
    payload.PayloadQueue getTokenQueue() throws component.ComponentException;

    @AnyThread
    @NonNull
    TokenState getTokenState() throws component.ComponentException;

    /**
     * Returns the init state object. ProfileComponent only waits for load and returns the stored
     * field.
     */
    @AnyThread
    @NonNull
    InitState getInitState() throws component.ComponentException;

    /**
     * Returns the identity store, whose isTracking value decides whether migration runs after
     * load.
     */
    @NonNull
    ProfileIdentity getProfileStore() throws component.ComponentException;

    @AnyThread
    @NonNull
    SessionState getSessionState() throws component.ComponentException;

    @AnyThread
    @NonNull
    payload.PayloadQueue getIdentityLinkQueue() throws component.ComponentException;

    @AnyThread
    @NonNull
    payload.PayloadQueue getUpdatesQueue() throws component.ComponentException;

    @AnyThread
    @NonNull
    LinkState getLinkState() throws component.ComponentException;
}
