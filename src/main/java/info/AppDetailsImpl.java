/*
 * Immutable holder of three strings, built by create or createEmpty and read through getName and
 * toJson. toJson builds a new JSON object on every call, so changing the result never affects the
 * holder.
 */
package info;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.List;

import json.JsonObject;
import json.JsonObjectApi;

@AnyThread
public final class AppDetailsImpl implements AppDetails
{
    @NonNull
    private final String name;
    @NonNull
    private final String build;
    @NonNull
    private final String tag;

    private AppDetailsImpl(@NonNull final String name, @NonNull final String build, @NonNull final String tag)
    {
        this.name = name;
        this.build = build;
        this.tag = tag;
    }

    /**
     * The two lists, which the caller always gives empty, are read by nothing and not kept.
     */
    @NonNull
    public static AppDetails create(@NonNull final String name, @NonNull final String build, @NonNull final String tag,
                                    @NonNull final List<?> dataPoints, @NonNull final List<?> identities)
    {
        return new AppDetailsImpl(name, build, tag);
    }

    /**
     * Details with empty strings.
     */
    @NonNull
    public static AppDetails createEmpty()
    {
        return new AppDetailsImpl("", "", "");
    }

    @NonNull
    @Override
    public String getName() { return name; }

    @NonNull
    @Override
    public JsonObjectApi toJson()
    {
        // The build string goes under "version" and the tag under "build_date", so create("app",
        // "2", "x", ...) gives {"name":"app","version":"2","build_date":"x"}.
        final JsonObjectApi json = JsonObject.build();
        json.setString("name", name);
        json.setString("version", build);
        json.setString("build_date", tag);
        return json;
    }
}
