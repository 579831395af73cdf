/*
 * Single-method callback that is handed a non-null ReadyCallback.
 */
package app.tracker;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

@AnyThread
public interface ChangeListener {
    void onChanged(@NonNull ReadyCallback callback);
}
