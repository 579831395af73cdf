/*
 * Tracks whether the app is active, either by following its activities after start or as set
 * directly by setActive, and turns each change into session begin and end payloads.
 */
package app.scheduler;

import androidx.annotation.AnyThread;

/**
 * The app's active state. Going active queues a session begin, going inactive a session end, when
 * sessions are enabled, their minimum and window allow, and the tracker is awake and enabled.
 */
@AnyThread
public interface Scheduler
{
    /**
     * Marks the app active and from then on follows its activities, until setActive overrides it.
     */
    void start();

    /**
     * Overrides the active state; the activities no longer change it.
     */
    void setActive(boolean active);

    void shutdown();
}
