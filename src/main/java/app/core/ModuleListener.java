/*
 * A callback told which module changed and how, currently only on an addition.
 */
package app.core;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import app.change.ChangeType;

@AnyThread
public interface ModuleListener
{
    void onModuleChanged(@NonNull Module module, @NonNull ChangeType changeType);
}
