/*
 * Provides an IdentityTracker that keeps nothing. Its build takes a context and a task manager but
 * does not use them. addListener and shutdown do nothing, so a registered listener is never
 * called.
 */
package app.identity;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import task.TaskManager;

@AnyThread
public final class IdentityTrackerImpl implements IdentityTracker
{
    private IdentityTrackerImpl() { }

    @NonNull
    public static IdentityTracker build(@NonNull final Context context, @NonNull final TaskManager taskManager)
    {
        return new IdentityTrackerImpl();
    }

    @Override
    public void addListener(@NonNull final IdentityTrackerListener listener) { }

    @Override
    public void shutdown() { }
}
