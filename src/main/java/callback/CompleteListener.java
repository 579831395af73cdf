/*
 * A callback run on the worker after a component's load finishes.
 */
package callback;

import androidx.annotation.AnyThread;
import androidx.annotation.WorkerThread;

/**
 * Told once a component has loaded.
 */
@AnyThread
public interface CompleteListener
{
    @WorkerThread
    void onComplete();
}
