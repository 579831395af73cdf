// Stand-in for the Flutter engine's messenger (the engine is not served): it keeps each channel's
// handler, so that a host can deliver a method call to a channel and get its result back.
package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    synchronized void setHandler(@NonNull String channel, @Nullable MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /**
     * Delivers a call to the channel's handler. Returns false when no handler is set.
     */
    public boolean send(@NonNull String channel, @NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        final MethodChannel.MethodCallHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        // With no handler, this stub returns false and never answers, whereas Flutter's engine
        // sends the caller an empty reply.
        if (handler == null) {
            return false;
        }
        // The handler runs on the sender's thread, not Flutter's platform thread.
        handler.onMethodCall(call, result);
        return true;
    }
}
