/*
 * Host entry points for the push token, the push enabled flag and received pushes.
 */
package app.push;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

@AnyThread
public interface PushApi
{
    void setPushToken(@NonNull String token);

    void setPushEnabled(boolean enabled);

    void onPushReceived(@NonNull String body, @NonNull String id);
}
