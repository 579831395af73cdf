/*
 * Implements the link state as a store whose load and enable steps do nothing; the Prefs handed to
 * the constructor are not kept.
 */
package app.profile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

/**
 * Keeps no value yet, so it has nothing to load or clear.
 */
@AnyThread
final class LinkStore
        implements LinkState
{
    LinkStore(@NonNull final prefs.Prefs prefs)
    {
    }

    @WorkerThread
    @Override
    public void load()
    {
    }

    @Override
    public void setEnabled(final boolean isEnabled)
    {
    }
}
