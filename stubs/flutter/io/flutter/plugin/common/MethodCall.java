// Stand-in for the Flutter engine's method call (the engine is not served): a method name and its
// arguments, a map of named values or none.
package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public final class MethodCall {
    @NonNull
    public final String method;
    @Nullable
    private final Map<String, ?> arguments;

    /**
     * Arguments must be a map here; Flutter's MethodCall accepts any object.
     */
    public MethodCall(@NonNull String method, @Nullable Map<String, ?> arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * The named argument, or null when there is none.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T argument(@NonNull String key) {
        return arguments == null ? null : (T) arguments.get(key);
    }
}
