/*
 * Lets the host ask the tracker to resolve a deeplink and report the result to a listener.
 */
package app.deeplink;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import deeplink.ProcessedDeeplinkListener;

@AnyThread
public interface DeeplinkApi
{
    /**
     * Processes the link (an empty one asks for the deferred deeplink) within the timeout in
     * milliseconds.
     */
    void processDeeplink(@NonNull String url, long timeoutMillis, @NonNull ProcessedDeeplinkListener callback);
}
