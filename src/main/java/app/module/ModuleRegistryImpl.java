/*
 * Keeps the loaded modules in a list and the app details in a field, both guarded by the object's
 * lock, and turns them into the JSON that getModuleInfo returns. Only loadCoreModules adds
 * anything, so after it the module names are ["core"]. reset empties both, and a new load is
 * needed before the names reappear.
 */
package app.module;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.core.Module;
import app.core.ModuleImpl;
import app.core.ModuleListener;
import app.tracker.TrackerApi;
import info.AppDetails;
import json.JsonArray;
import json.JsonArrayApi;
import json.JsonObject;
import json.JsonObjectApi;

/**
 * This build holds the core module only: nothing optional, external or legacy exists to load.
 */
@AnyThread
public final class ModuleRegistryImpl implements ModuleRegistry
{
    /**
     * Kept in load order, and getModuleInfo lists the names in this order.
     */
    @NonNull
    private final List<Module> modules = new ArrayList<>();
    @Nullable
    private AppDetails appDetails;

    private ModuleRegistryImpl() { }

    @NonNull
    public static ModuleRegistry build(@NonNull final Context context)
    {
        return new ModuleRegistryImpl();
    }

    @Override
    public synchronized void setAppDetails(@NonNull final AppDetails details)
    {
        appDetails = details;
    }

    @Override
    public synchronized void loadCoreModules()
    {
        // Each call appends another "core" module, so calling it twice lists the name twice.
        modules.add(ModuleImpl.build("core"));
    }

    @Override
    public void loadOptionalModules() { }

    @Override
    public void loadExternalModules() { }

    @Override
    public void loadLegacyModules() { }

    @Override
    public void addModuleListener(@NonNull final ModuleListener listener) { }

    @Override
    public void setController(@NonNull final TrackerApi controller) { }

    @NonNull
    @Override
    public synchronized JsonObjectApi getModuleInfo()
    {
        final JsonArrayApi names = JsonArray.build();
        for (final Module module : modules) {
            names.addString(module.getName(), false);
        }
        final JsonObjectApi info = JsonObject.build();
        info.setJsonArray("modules", names);
        // Null or unnamed app details leave out the "wrapper" key, so right after reset the result
        // is {"modules": []}.
        if (appDetails != null && !appDetails.getName().isEmpty()) {
            info.setJsonObject("wrapper", appDetails.toJson());
        }
        return info;
    }

    @Override
    public synchronized void reset()
    {
        modules.clear();
        appDetails = null;
    }
}
