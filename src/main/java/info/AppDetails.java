/*
 * Read-only view of the host app's details: getName gives the name, and toJson builds a JSON form
 * whose three keys mirror the wrapper instruction.
 */
package info;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObjectApi;

/**
 * The host app's details as the wrapper instruction gives them: its name, build and a custom tag.
 * Empty strings when not given.
 */
@AnyThread
public interface AppDetails
{
    @NonNull
    String getName();

    /**
     * {"name", "version", "build_date"}: the keys of the wrapper instruction, holding the name,
     * build and tag.
     */
    @NonNull
    JsonObjectApi toJson();
}
