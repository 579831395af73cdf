/*
 * Contract for a JSON array with typed, forgiving reads by index and adds that can skip values
 * already present.
 */
package json;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A JSON array.
 */
@AnyThread
public interface JsonArrayApi
{
    int length();

    /**
     * True when an element equals the value (a String, Boolean, Number or JSON value).
     */
    boolean contains(@NonNull Object value);

    /**
     * Gives the fallback when the element at that index is missing or is not a string.
     */
    @Nullable
    String getString(int index, @Nullable String fallback);

    @Nullable
    JsonObjectApi getJsonObject(int index);

    /**
     * Adds the string; unless allowDuplicate, a string already held is not added again.
     */
    boolean addString(@NonNull String value, boolean allowDuplicate);

    /**
     * Adds the object; unless allowDuplicate, an equal object already held is not added again.
     */
    boolean addJsonObject(@NonNull JsonObjectApi value, boolean allowDuplicate);

    void remove(int index);

    @NonNull
    String toString();
}
