/*
 * Lets the host read the stored install attribution, or ask for it to be delivered to a listener
 * once it is available.
 */
package app.attribution;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import attribution.AttributionListener;
import attribution.InstallAttributionApi;

/**
 * The install attribution: the stored one, or retrieved for a listener.
 */
@AnyThread
public interface AttributionApi
{
    @NonNull
    InstallAttributionApi getInstallAttribution();

    void retrieveAttribution(@NonNull AttributionListener callback);
}
