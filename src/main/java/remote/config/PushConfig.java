package remote.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObjectApi;

/**
 * Push settings from the "push_notifications" section. getResendId never returns null and falls
 * back to an empty string.
 */
@AnyThread
public interface PushConfig {
    /**
     * The resend id.
     *
     * @return the resend id.
     */
    @NonNull
    String getResendId();

    /**
     * Whether push notifications are enabled.
     *
     * @return whether push notifications are enabled.
     */
    boolean isEnabled();

    /**
     * Returns a {@link JsonObjectApi} representation of
     * {@link PushConfig}.
     *
     * @return the data as json.
     */
    @NonNull
    JsonObjectApi toJson();
}
