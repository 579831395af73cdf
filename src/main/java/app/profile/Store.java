package app.profile;

import androidx.annotation.AnyThread;
import androidx.annotation.WorkerThread;

/**
 * One of the profile's stores. Its values live in the profile's shared Prefs; runtime hooks stay
 * in memory.
 */
@AnyThread
public interface Store
{
    /**
     * Called once by ProfileComponent, under its lock, before any getter is reached.
     */
    @WorkerThread
    void load();

    /**
     * ProfileComponent calls this with the same flag just before it passes it to the Prefs, which
     * clear every value on false and ignore writes until enabled again.
     */
    @AnyThread
    void setEnabled(boolean isEnabled);
}
