/*
 * Contract for a persistent send queue: callers add payloads and register listeners, and each
 * listener decides when to run the send callback it receives.
 */
package payload;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import app.tracker.ChangeListener;

/**
 * A persisted FIFO of payloads. Each add tells the listeners with a callback that sends what the
 * queue holds.
 */
@AnyThread
public interface PayloadQueue
{
    /**
     * Adds at the tail, dropping the oldest beyond the queue's maximum length; ignored while disabled.
     */
    void add(@NonNull Payload payload);

    void addListener(@NonNull ChangeListener listener);

    /**
     * False empties the queue and ignores adds until enabled again.
     */
    void setEnabled(boolean isEnabled);
}
