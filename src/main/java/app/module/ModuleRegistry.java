/*
 * Declares the steps that fill a module registry and report on it. App details and the load calls
 * feed what getModuleInfo returns, and reset empties it again. The interface sets no order among
 * the load calls.
 */
package app.module;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import app.core.ModuleListener;
import app.tracker.TrackerApi;
import info.AppDetails;
import json.JsonObjectApi;

/**
 * The modules this build holds and the app details handed in.
 */
@AnyThread
public interface ModuleRegistry
{
    /**
     * The details appear in getModuleInfo only while they carry a non-empty name.
     */
    void setAppDetails(@NonNull AppDetails details);

    void loadCoreModules();

    void loadOptionalModules();

    void loadExternalModules();

    void loadLegacyModules();

    /**
     * Every module loads before the controller adds it, so it is told of none.
     */
    void addModuleListener(@NonNull ModuleListener listener);

    /**
     * Nothing here calls the controller back.
     */
    void setController(@NonNull TrackerApi controller);

    /**
     * {"modules": [names], "wrapper": app details (when they name an app)}: what the payloads carry.
     */
    @NonNull
    JsonObjectApi getModuleInfo();

    /**
     * Forgets the modules and app details.
     */
    void reset();
}
