/*
 * A callback handed the install attribution once it has been retrieved.
 */
package attribution;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

/**
 * Receives the install attribution that the host requested.
 */
@AnyThread
public interface AttributionListener
{
    void onAttributionRetrieved(@NonNull InstallAttributionApi attribution);
}
