/*
 * Declares only the name by which a tracker module is told apart.
 */
package app.core;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

/**
 * A part of the tracker that this build holds.
 */
@AnyThread
public interface Module
{
    @NonNull
    String getName();
}
