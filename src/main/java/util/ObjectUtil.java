/*
 * Static helpers for copying a list under its lock and for reading loosely typed values with
 * fallbacks.
 */
package util;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

@AnyThread
public final class ObjectUtil
{
    private ObjectUtil() { }

    /**
     * Copies the list while holding its lock, so a synchronized list is copied whole.
     */
    @NonNull
    public static <T> List<T> copyList(@NonNull final List<T> list)
    {
        synchronized (list) {
            // Synchronizing on the list itself uses the same lock that
            // Collections.synchronizedList takes, so writers of such a list cannot change it
            // mid-copy.
            return new ArrayList<>(list);
        }
    }

    @Nullable
    public static <T> T firstNonNull(@Nullable final T first, @Nullable final T second)
    {
        // Only null is skipped. When both arguments are null, the result is null.
        return first != null ? first : second;
    }

    /**
     * A Boolean, or the text "true" / "false" in any case; anything else gives the fallback.
     */
    @Nullable
    public static Boolean optBoolean(@Nullable final Object value, @Nullable final Boolean fallback)
    {
        // A Boolean is returned as is, whatever the fallback.
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            // Surrounding whitespace is trimmed, so " TRUE " gives true, while "yes" or "1" give
            // the fallback.
            final String text = ((String) value).trim();
            if (text.equalsIgnoreCase("true")) {
                return true;
            }
            if (text.equalsIgnoreCase("false")) {
                return false;
            }
        }
        return fallback;
    }

    /**
     * A non-empty String, else the fallback.
     */
    @Nullable
    public static String optString(@Nullable final Object value, @Nullable final String fallback)
    {
        // Only the empty string is rejected: a string of spaces is returned as is, and non-String
        // values such as numbers give the fallback.
        return value instanceof String && !((String) value).isEmpty() ? (String) value : fallback;
    }
}
