/*
 * Process-wide static holder for two optional overrides: the setters replace a value at any time,
 * reset clears both, and null means no override is set.
 */
package network;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;

import transaction.TransactionStrategy;
import urls.Urls;

/**
 * What the "urls" and "networking_transactions" instructions set, for every send in the process,
 * until reset (shutdown).
 */
@AnyThread
public final class NetworkOverrides
{
    @Nullable
    private static volatile Urls urls = null;
    @Nullable
    private static volatile TransactionStrategy transactionStrategy = null;

    private NetworkOverrides() { }

    public static void setUrls(@Nullable final Urls urls)
    {
        NetworkOverrides.urls = urls;
    }

    @Nullable
    public static Urls getUrls()
    {
        return urls;
    }

    public static void setTransactionStrategy(@Nullable final TransactionStrategy transactionStrategy)
    {
        NetworkOverrides.transactionStrategy = transactionStrategy;
    }

    @Nullable
    public static TransactionStrategy getTransactionStrategy()
    {
        return transactionStrategy;
    }

    public static void reset()
    {
        urls = null;
        transactionStrategy = null;
    }
}
