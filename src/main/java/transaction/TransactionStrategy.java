/*
 * Holds the per-send timeout and retry count read from a JSON instruction and hands back either
 * that value or the caller's fallback. fromJson reads both with -1 as the default, so a missing
 * key is stored as a negative number, and each getter treats any negative stored value as unset.
 */
package transaction;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObjectApi;
import util.TimeUtil;

/**
 * What the "networking_transactions" instruction sets: "timeout" (seconds) and "retries" for every
 * send, in place of the storage settings'. An absent or negative value leaves the setting's.
 */
@AnyThread
public final class TransactionStrategy
{
    private final long timeoutMillis;
    private final int retries;

    private TransactionStrategy(final long timeoutMillis, final int retries)
    {
        this.timeoutMillis = timeoutMillis;
        this.retries = retries;
    }

    @NonNull
    public static TransactionStrategy fromJson(@NonNull final JsonObjectApi json)
    {
        // The timeout is read as decimal seconds and rounded to milliseconds, so 1.5 gives 1500.
        // The absent default -1.0 becomes -1000, which still counts as unset.
        return new TransactionStrategy(TimeUtil.secondsToMillis(json.getDouble("timeout", -1.0)), json.getInt("retries", -1));
    }

    public long getTimeoutMillis(final long fallback)
    {
        // Zero counts as a real value here, not as unset.
        return timeoutMillis >= 0 ? timeoutMillis : fallback;
    }

    public int getRetries(final int fallback)
    {
        return retries >= 0 ? retries : fallback;
    }
}
