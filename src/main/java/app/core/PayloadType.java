/*
 * Each constant ties a payload kind to its wire key, resolves its endpoint URL and POSTs JSON
 * bodies to it. The URL is looked up again on every call, from the network overrides and then from
 * the shared map set by setUrls. Each constant also keeps rotation state (url, index, time),
 * loaded from outside and guarded by its own monitor. send takes the timeout and retries from the
 * storage settings and the optional transaction strategy, then calls post in a loop until an
 * attempt returns parsed JSON.
 */
package app.core;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.storage.StorageImpl;
import json.JsonObject;
import json.JsonObjectApi;
import json.JsonUtil;
import network.NetworkOverrides;
import remote.config.NetworkingConfig;
import transaction.TransactionStrategy;
import urls.Urls;
import util.ObjectUtil;

/**
 * The payload kinds sent to the backend, each under its key. A kind's URL is the "urls" override's,
 * else the init answer's, else none (the send then fails).
 */
@AnyThread
public enum PayloadType
{
    Init("init"),
    Install("install"),
    Update("update"),
    GetAttribution("get_attribution"),
    IdentityLink("identity_link"),
    PushTokenAdd("push_token_add"),
    PushTokenRemove("push_token_remove"),
    SessionBegin("session_begin"),
    SessionEnd("session_end"),
    Event("event"),
    Deeplink("deeplink"),
    Consent("consent");

    /**
     * The init answer's URLs, {key: url}.
     */
    @NonNull
    private static volatile JsonObjectApi initUrls = JsonObject.build();

    @NonNull
    private final String key;
    /**
     * The three rotation fields are written together only by loadRotation and read through
     * synchronized getters on the same constant.
     */
    @Nullable
    private String rotationUrl = null;
    private int rotationIndex = 0;
    private long rotationTime = 0L;

    PayloadType(@NonNull final String key)
    {
        this.key = key;
    }

    @NonNull
    public String getKey()
    {
        return key;
    }

    @Nullable
    public static PayloadType fromKey(@Nullable final String key)
    {
        // A linear scan over all constants; a null or unknown key matches none and gives null.
        for (final PayloadType type : values()) {
            if (type.key.equals(key)) {
                return type;
            }
        }
        return null;
    }

    public static void setUrls(@NonNull final JsonObjectApi urls)
    {
        initUrls = urls.copy();
    }

    @Nullable
    public String getUrl()
    {
        final Urls overrides = NetworkOverrides.getUrls();
        // A missing override set, or a null entry for this kind, falls through to the init
        // answer's URL for the same key, which may also be null.
        final String override = overrides != null ? overrides.get(this) : null;
        return override != null ? override : initUrls.getString(key, null);
    }

    public synchronized void loadRotation(@Nullable final String url, final int index, final long time)
    {
        rotationUrl = url;
        rotationIndex = index;
        rotationTime = time;
    }

    /**
     * The URL now in use, else the one loaded.
     */
    @Nullable
    public synchronized String getRotationUrl()
    {
        return ObjectUtil.firstNonNull(getUrl(), rotationUrl);
    }

    public synchronized int getRotationIndex()
    {
        return rotationIndex;
    }

    public synchronized long getRotationTime()
    {
        return rotationTime;
    }

    /**
     * POSTs the body to this kind's URL, trying again up to the retries on an error or a non-2xx
     * answer. Timeout and retries are the "networking_transactions" override's where it sets them,
     * else the storage settings'.
     *
     * @return the answer, or null on failure or without a URL.
     */
    @WorkerThread
    @Nullable
    public JsonObjectApi send(@NonNull final JsonObjectApi body)
    {
        final String url = getUrl();
        if (url == null) {
            return null;
        }
        final NetworkingConfig settings = StorageImpl.getInstance().getSettings();
        final TransactionStrategy strategy = NetworkOverrides.getTransactionStrategy();
        // The strategy receives the settings' value and returns its own where it sets one; the
        // long result is cast to int for the connection timeouts.
        final int timeout = (int) (strategy != null ? strategy.getTimeoutMillis(settings.getTimeoutMillis()) : settings.getTimeoutMillis());
        final int retries = strategy != null ? strategy.getRetries(settings.getRetries()) : settings.getRetries();
        // Makes retries + 1 attempts: retries 2 gives attempts 0, 1 and 2, three posts. A negative
        // count is clamped, so at least one post is always made. There is no pause between
        // attempts.
        for (int attempt = 0; attempt <= Math.max(0, retries); attempt++) {
            // The body is turned into text again on each attempt.
            final JsonObjectApi answer = post(url, body.toString(), timeout);
            if (answer != null) {
                return answer;
            }
        }
        return null;
    }

    @Nullable
    private static JsonObjectApi post(@NonNull final String url, @NonNull final String body, final int timeout)
    {
        HttpURLConnection connection = null;
        try {
            // A malformed URL throws MalformedURLException, an IOException, so it also ends as
            // null.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            // The output stream is closed before the response code is read, which completes the
            // request body.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            final int code = connection.getResponseCode();
            // Any status outside 200 to 299 counts as a failure, and send then tries again.
            if (code < 200 || code > 299) {
                return null;
            }
            final ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                final byte[] buffer = new byte[4096];
                // Copies the response in 4096-byte chunks until the end of the stream.
                for (int read; (read = in.read(buffer)) != -1; ) {
                    text.write(buffer, 0, read);
                }
            }
            // The collected bytes are decoded as UTF-8 before parsing.
            return JsonUtil.parse(text.toString("UTF-8"), true);
        }
        catch (IOException e) {
            // Connect, write, read and timeout errors all end as null rather than an exception,
            // leaving the retry decision to send.
            return null;
        }
        finally {
            if (connection != null) {
                // Released on every path, including the early return for a bad status.
                connection.disconnect();
            }
        }
    }
}
