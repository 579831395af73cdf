package app.privacy;

import androidx.annotation.AnyThread;

import app.tracker.PrivacyListener;

/**
 * Told, on the executor, when the privacy state changes: refreshConsent, then syncConsent.
 */
@AnyThread
public interface ConsentListener
        extends PrivacyListener
{
    /**
     * Acts on whether sending is allowed.
     */
    void syncConsent();
}
