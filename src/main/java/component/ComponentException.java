/*
 * An exception with only a message and no cause, passed straight to RuntimeException.
 */
package component;

import androidx.annotation.NonNull;

/**
 * A component was used before it loaded. Unchecked, so callers may leave it to the executor.
 */
public final class ComponentException extends RuntimeException
{
    public ComponentException(@NonNull final String message)
    {
        super(message);
    }
}
