package app.identity;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import task.TaskManager;

@AnyThread
public final class IdentityTrackerImpl implements IdentityTracker
{
    @NonNull
    private final TaskManager taskManager;
    @NonNull
    private final List<IdentityTrackerListener> listeners = new CopyOnWriteArrayList<>();
    private boolean appLimitAdTracking;

    private IdentityTrackerImpl(@NonNull final TaskManager taskManager)
    {
        this.taskManager = taskManager;
    }

    @NonNull
    public static IdentityTracker build(@NonNull final Context context, @NonNull final TaskManager taskManager)
    {
        return new IdentityTrackerImpl(taskManager);
    }

    @Override
    public void addListener(@NonNull final IdentityTrackerListener listener)
    {
        listeners.add(listener);
    }

    @Override
    public synchronized void setAppLimitAdTracking(final boolean enabled)
    {
        if (enabled == appLimitAdTracking) {
            return;
        }
        appLimitAdTracking = enabled;
        taskManager.runOnWorkerThread(() -> {
            for (final IdentityTrackerListener listener : listeners) {
                listener.onAppLimitAdTrackingChanged(enabled);
            }
        });
    }

    @Override
    public void shutdown()
    {
        listeners.clear();
    }
}
