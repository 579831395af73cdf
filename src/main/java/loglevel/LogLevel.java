/*
 * Maps each level to the priority number that android.util.Log expects; LogManager compares that
 * number with its threshold and passes it to Log.println.
 */
package loglevel;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

/**
 * Log levels, numbered as android.util.Log's priorities; NONE logs nothing.
 */
@AnyThread
public enum LogLevel
{
    TRACE(2),
    DEBUG(3),
    INFO(4),
    WARN(5),
    ERROR(6),
    NONE(7);

    private final int level;

    LogLevel(final int level)
    {
        this.level = level;
    }

    public int toLevel()
    {
        return level;
    }

    /**
     * The level of that number; an unknown number gives INFO.
     */
    @NonNull
    public static LogLevel fromLevel(final int level)
    {
        // A linear search over the values: fromLevel(5) gives WARN, and fromLevel(9) gives INFO.
        for (final LogLevel value : values()) {
            if (value.level == level) {
                return value;
            }
        }
        return INFO;
    }
}
