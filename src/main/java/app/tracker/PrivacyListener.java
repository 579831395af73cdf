/*
 * A callback that asks the listener to reread its privacy settings.
 */
package app.tracker;

import androidx.annotation.AnyThread;

/**
 * Told to read the disabled data points and payloads again.
 */
@AnyThread
public interface PrivacyListener
{
    void refreshConsent();
}
