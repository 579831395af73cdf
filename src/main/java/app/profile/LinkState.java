package app.profile;

import androidx.annotation.AnyThread;

/**
 * The profile's link state. Nothing reads or writes a value of it yet.
 */
@AnyThread
public interface LinkState
        extends Store
{
}
