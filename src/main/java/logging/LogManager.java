/*
 * Process-wide singleton that drops messages below a numeric threshold and prints the rest through
 * android.util.Log; every Logger feeds it, so setLogLevel or reset changes output for all of them
 * at once.
 */
package logging;

import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logger.Logger;
import loglevel.LogLevel;

/**
 * The one log sink: messages at or above the set level go to android.util.Log.
 */
@AnyThread
public final class LogManager
{
    @NonNull
    private static final LogManager INSTANCE = new LogManager();

    /**
     * Volatile so a change made on one thread is seen by log calls on every other thread.
     */
    private volatile int logLevel = LogLevel.INFO.toLevel();

    private LogManager() { }

    @NonNull
    public static LogManager getInstance()
    {
        return INSTANCE;
    }

    @NonNull
    public Logger buildLogger(@NonNull final String sdkName, @NonNull final String name)
    {
        return new Logger(this, sdkName + "/" + name);
    }

    public static void logInfo(@NonNull final Logger logger, @Nullable final Object message) { logger.info(message); }

    public static void logDebug(@NonNull final Logger logger, @Nullable final Object message) { logger.debug(message); }

    public int getLogLevel() { return logLevel; }

    public void setLogLevel(final int logLevel) { this.logLevel = logLevel; }

    /**
     * Back to the default level, INFO.
     */
    public void reset() { logLevel = LogLevel.INFO.toLevel(); }

    public void log(@NonNull final LogLevel level, @NonNull final String tag, @Nullable final Object message)
    {
        // A level below the threshold is dropped: at WARN (5), an INFO (4) message is skipped and
        // an ERROR (6) message printed; setting 7 silences everything, since no real level is
        // above 6.
        if (level == LogLevel.NONE || level.toLevel() < logLevel) {
            return;
        }
        final String text = message instanceof Throwable ? Log.getStackTraceString((Throwable) message) : String.valueOf(message);
        Log.println(level.toLevel(), tag, text);
    }
}
