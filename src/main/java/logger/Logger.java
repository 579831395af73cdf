/*
 * Bound to one tag and one LogManager, each method forwards its message at a fixed level;
 * filtering by level and formatting a Throwable happen in LogManager.log. Instances come from
 * LogManager.buildLogger.
 */
package logger;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logging.LogManager;
import loglevel.LogLevel;

/**
 * Writes to the log manager under one tag. A Throwable is written with its stack trace.
 */
@AnyThread
public final class Logger
{
    @NonNull
    private final LogManager manager;
    @NonNull
    private final String tag;

    /**
     * The tag is used exactly as given; buildLogger composes it as sdkName/name.
     */
    public Logger(@NonNull final LogManager manager, @NonNull final String tag)
    {
        this.manager = manager;
        this.tag = tag;
    }

    public void trace(@Nullable final Object message) { manager.log(LogLevel.TRACE, tag, message); }

    public void debug(@Nullable final Object message) { manager.log(LogLevel.DEBUG, tag, message); }

    public void info(@Nullable final Object message) { manager.log(LogLevel.INFO, tag, message); }

    public void warn(@Nullable final Object message) { manager.log(LogLevel.WARN, tag, message); }

    public void error(@Nullable final Object message) { manager.log(LogLevel.ERROR, tag, message); }
}
