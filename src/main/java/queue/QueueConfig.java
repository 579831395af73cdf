package queue;

import androidx.annotation.NonNull;

/**
 * The session state's queue settings. Nothing calls a member on them yet.
 */
public interface QueueConfig
{
    /**
     * What the session state gives until one is set.
     */
    @NonNull
    QueueConfig DEFAULT = new QueueConfig() { };
}
