package app.tracker;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import info.AppDetails;

/**
 * The setters accept null to clear a value. Version and app details include the app name and build
 * only when both are set; one alone is ignored.
 */
@AnyThread
public interface AppInfo {
    /**
     * Returns the description of this version of the tracker.
     */
    @NonNull
    String getDescription();

    /**
     * Returns the tracker version, including app name and build when both are set.
     */
    @NonNull
    String getVersion();

    /**
     * Sets the name of the app.
     * @param appName: The name of the app
     */
    void setAppName(@Nullable String appName);

    /**
     * Sets the build of the app.
     * @param appBuild: Build information of the app
     */
    void setAppBuild(@Nullable String appBuild);

    /**
     * Sets a custom tag that is appended to the description.
     * @param customTag: The tag to use
     */
    void setCustomTag(@Nullable String customTag);

    /**
     * Resets the provided information.
     */
    void reset();
    /**
     * Returns the app details.
     */
    @NonNull
    AppDetails toAppDetails();
}
