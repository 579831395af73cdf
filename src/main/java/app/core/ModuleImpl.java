/*
 * An immutable Module that carries nothing but its name. The constructor is private, so instances
 * come only from build.
 */
package app.core;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

@AnyThread
public final class ModuleImpl implements Module
{
    @NonNull
    private final String name;

    private ModuleImpl(@NonNull final String name)
    {
        this.name = name;
    }

    @NonNull
    public static Module build(@NonNull final String name)
    {
        return new ModuleImpl(name);
    }

    @NonNull
    @Override
    public String getName() { return name; }
}
