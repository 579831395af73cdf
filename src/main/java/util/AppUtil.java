/*
 * Static helper that asks the package manager whether the app is an instant app and turns any
 * failure into false.
 */
package util;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

@AnyThread
public final class AppUtil
{
    private AppUtil() { }

    /**
     * True when the app runs as an instant app; false when that cannot be read.
     */
    public static boolean isInstantApp(@NonNull final Context context)
    {
        // Catching Throwable means errors as well as exceptions give false.
        try {
            return context.getPackageManager().isInstantApp();
        }
        catch (Throwable e) {
            return false;
        }
    }
}
