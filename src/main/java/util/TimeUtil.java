/*
 * Static helpers for wall-clock and boot-relative time, for seconds/milliseconds conversion and
 * for UTC timestamp text.
 */
package util;

import android.os.SystemClock;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time helpers. Conversions round to the nearest millisecond.
 */
@AnyThread
public final class TimeUtil
{
    private TimeUtil() { }

    public static long currentTimeMillis() { return System.currentTimeMillis(); }

    /**
     * elapsedRealtime counts from boot, including deep sleep, and is not moved by clock changes,
     * so it suits intervals but not dates.
     */
    public static long uptimeMillis() { return SystemClock.elapsedRealtime(); }

    /**
     * Rounds to the nearest millisecond, so 2.0004 s gives 2000.
     */
    public static long secondsToMillis(final double seconds) { return Math.round(seconds * 1000.0); }

    /**
     * Integer division truncates toward zero, so 1999 gives 1 and -1999 gives -1.
     */
    public static long millisToSeconds(final long millis) { return millis / 1000L; }

    public static double millisToSecondsDecimal(final long millis) { return millis / 1000.0; }

    /**
     * Seconds since the given time in milliseconds.
     */
    public static double secondsSince(final long startMillis) { return millisToSecondsDecimal(currentTimeMillis() - startMillis); }

    /**
     * ISO 8601 in UTC, e.g. 2022-11-08T18:44:59.984Z.
     */
    @NonNull
    public static String formatDate(@NonNull final Date date)
    {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // literal 'Z' is correct only because the zone is set to UTC next.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
