/*
 * Callback interface through which a processDeeplink request hands back its processed deeplink
 * result.
 */
package deeplink;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

/**
 * Receives the result of a processDeeplink request.
 */
@AnyThread
public interface ProcessedDeeplinkListener
{
    void onProcessedDeeplink(@NonNull ProcessedDeeplinkApi deeplink);
}
