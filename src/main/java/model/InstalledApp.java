/*
 * Read-only contract exposing a profile's name, its default state and two string lists through
 * getters, with no way to change them.
 */
package model;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.List;

/**
 * A privacy profile: its name, whether it is on when no flag says otherwise, and the payload types
 * and data point keys that it removes while on.
 */
@AnyThread
public interface InstalledApp
{
    @NonNull
    String getName();

    boolean isEnabled();

    @NonNull
    List<String> getPayloads();

    @NonNull
    List<String> getKeys();
}
