/*
 * The lifecycle every component offers: a one-time load on the worker, a loaded check, and calls
 * that enable, clear or shut down its stored data.
 */
package component;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import callback.CompleteListener;

/**
 * A part that loads on the executor before use.
 */
@AnyThread
public interface ComponentApi
{
    /**
     * Loads on the worker, once, then tells the listener.
     */
    void load(@NonNull CompleteListener listener);

    /**
     * True once the load has finished.
     */
    boolean isLoaded();

    void setEnabled(boolean isEnabled) throws ComponentException;

    /**
     * Clears the stored data. It stays disabled, ignoring writes, when disabled is true.
     */
    void deleteData(boolean disabled) throws ComponentException;

    /**
     * Ends use of the component, first deleting its data when deleteData is true and it has loaded.
     */
    void shutdown(boolean deleteData);
}
