package result;

import androidx.annotation.AnyThread;

/**
 * A result the tracker store may hold. Nothing sets one yet: TrackerStore.getResult gives null,
 * and reset clears it back to null.
 */
@AnyThread
public interface TrackerResult
{
}
