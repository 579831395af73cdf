// Stand-in for the tracking backend (an ad attribution service): a plain stand-in, not rebuilt. An
// HTTP server on 127.0.0.1 that keeps every payload it receives (its key, from the path /KEY, and its
// JSON body) and answers each kind with the plainest JSON that lets the code run:
//   init            -> the answer set by setInitAnswer, else {"networking": {"urls": urls()}}
//   get_attribution -> {"attribution": {"campaign": "campaign-" + the body's device_id}}
//   deeplink        -> {"destination": "app://" + the body's data.path}, or {} when there is no path
//   any other       -> {}
// setFailures(n) makes it answer 500 to the next n requests (they are kept all the same).
package backend;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.core.PayloadType;
import json.JsonObject;
import json.JsonObjectApi;

public final class TrackingBackend {
    /** One received payload. */
    public static final class Request {
        @NonNull public final String key;
        @NonNull public final JsonObjectApi body;

        Request(@NonNull String key, @NonNull JsonObjectApi body) {
            this.key = key;
            this.body = body;
        }
    }

    private final List<Request> requests = new ArrayList<>();
    @Nullable private HttpServer server;
    @Nullable private String initAnswer;
    private int failures;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** {key: "http://127.0.0.1:PORT/KEY"} for every payload key, as the "urls" instruction takes it. */
    @NonNull
    public String urls() {
        final JsonObjectApi urls = JsonObject.build();
        for (PayloadType type : PayloadType.values()) {
            urls.setString(type.getKey(), "http://127.0.0.1:" + getPort() + "/" + type.getKey());
        }
        return urls.toString();
    }

    public synchronized void setInitAnswer(@Nullable String json) {
        initAnswer = json;
    }

    /** Answers 500 to the next count requests (Integer.MAX_VALUE: until setFailures(0)). */
    public synchronized void setFailures(int count) {
        failures = count;
    }

    @NonNull
    public synchronized List<Request> getRequests() {
        return new ArrayList<>(requests);
    }

    /** The body of the first payload of the key, waiting for it up to the timeout; null if none came. */
    @Nullable
    public synchronized JsonObjectApi awaitPayload(@NonNull String key, long timeoutMillis) throws InterruptedException {
        final long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            for (Request request : requests) {
                if (request.key.equals(key)) {
                    return request.body;
                }
            }
            final long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    private void handle(@NonNull HttpExchange exchange) throws IOException {
        final String key = exchange.getRequestURI().getPath().substring(1);
        final JsonObjectApi body = JsonObject.fromString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        final boolean fail;
        final String initText;
        synchronized (this) {
            requests.add(new Request(key, body));
            notifyAll();
            fail = failures > 0;
            if (fail && failures != Integer.MAX_VALUE) {
                failures--;
            }
            initText = initAnswer;
        }
        final byte[] answer = (fail ? "{}" : answer(key, body, initText)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(fail ? 500 : 200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    @NonNull
    private String answer(@NonNull String key, @NonNull JsonObjectApi body, @Nullable String initText) {
        final JsonObjectApi answer = JsonObject.build();
        switch (key) {
            case "init":
                if (initText != null) {
                    return initText;
                }
                final JsonObjectApi networking = JsonObject.build();
                networking.setJsonObject("urls", JsonObject.fromString(urls()));
                answer.setJsonObject("networking", networking);
                break;
            case "get_attribution":
                final JsonObjectApi attribution = JsonObject.build();
                attribution.setString("campaign", "campaign-" + body.getString("device_id", ""));
                answer.setJsonObject("attribution", attribution);
                break;
            case "deeplink":
                final String path = body.getJsonObject("data", true).getString("path", "");
                if (!path.isEmpty()) {
                    answer.setString("destination", "app://" + path);
                }
                break;
        }
        return answer.toString();
    }
}
