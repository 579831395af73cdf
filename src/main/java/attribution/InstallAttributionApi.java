/*
 * The install attribution's data, whether it was retrieved, and a JSON form for storage.
 */
package attribution;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import json.JsonObjectApi;

/**
 * The install's attribution as the backend answered it.
 */
@AnyThread
public interface InstallAttributionApi
{
    /**
     * The answer's attribution data; empty when not retrieved.
     */
    @NonNull
    JsonObjectApi getRaw();

    /**
     * True once a retrieval time has been recorded.
     */
    boolean isRetrieved();

    @NonNull
    JsonObjectApi toJson();
}
