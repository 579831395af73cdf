/*
 * Tells whether the running process is the app's main one by comparing the process name from the
 * application info with the name the platform reports for the current process; one shared instance
 * serves all callers.
 */
package process;

import android.app.Application;
import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

@AnyThread
public final class ProcessUtil
{
    @NonNull
    private static final ProcessUtil INSTANCE = new ProcessUtil();

    private ProcessUtil() { }

    @NonNull
    public static ProcessUtil getInstance()
    {
        return INSTANCE;
    }

    /**
     * True when this process is the application's own (its process name, by default the package name).
     */
    public boolean isPrimaryProcess(@NonNull final Context context)
    {
        return context.getApplicationInfo().processName.equals(Application.getProcessName());
    }
}
