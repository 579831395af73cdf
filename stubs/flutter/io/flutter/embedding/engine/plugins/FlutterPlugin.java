// Stand-in for the Flutter engine's plugin interface (the engine is not served): only the members
// that the plugin calls, so that a host can attach it as the engine would.
package io.flutter.embedding.engine.plugins;

import android.content.Context;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.BinaryMessenger;

public interface FlutterPlugin {
    void onAttachedToEngine(@NonNull FlutterPluginBinding binding);

    void onDetachedFromEngine(@NonNull FlutterPluginBinding binding);

    /**
     * What the engine hands a plugin: the application context and the messenger of its channels.
     */
    class FlutterPluginBinding {
        private final Context applicationContext;
        private final BinaryMessenger binaryMessenger;

        /**
         * Only a context and messenger are kept here; Flutter's binding also carries the engine,
         * texture registry, platform view registry and assets.
         */
        public FlutterPluginBinding(@NonNull Context applicationContext, @NonNull BinaryMessenger binaryMessenger) {
            this.applicationContext = applicationContext;
            this.binaryMessenger = binaryMessenger;
        }

        @NonNull
        public Context getApplicationContext() {
            return applicationContext;
        }

        @NonNull
        public BinaryMessenger getBinaryMessenger() {
            return binaryMessenger;
        }
    }
}
