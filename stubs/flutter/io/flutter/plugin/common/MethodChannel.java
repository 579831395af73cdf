// Stand-in for the Flutter engine's method channel (the engine is not served): it registers its
// handler with the messenger under the channel's name.
package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(@NonNull BinaryMessenger messenger, @NonNull String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(@Nullable MethodCallHandler handler) {
        messenger.setHandler(name, handler);
    }

    public interface MethodCallHandler {
        void onMethodCall(@NonNull MethodCall call, @NonNull Result result);
    }

    /**
     * Unlike Flutter's Result, this stub has no error method, only success and notImplemented.
     */
    public interface Result {
        void success(@Nullable Object result);

        void notImplemented();
    }
}
