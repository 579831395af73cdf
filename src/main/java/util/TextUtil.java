/*
 * Null-safe checks for empty text and for text that is empty after trimming.
 */
package util;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;

@AnyThread
public final class TextUtil
{
    private TextUtil() { }

    public static boolean isNullOrEmpty(@Nullable final String text) { return text == null || text.isEmpty(); }

    /**
     * trim strips characters up to U+0020, so " \t" counts as blank.
     */
    public static boolean isNullOrBlank(@Nullable final String text) { return text == null || text.trim().isEmpty(); }
}
