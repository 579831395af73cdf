/*
 * Holds an optional app name, build and custom tag set by callers, and derives a description, a
 * version string and an AppDetails value from them. Every method synchronizes on the instance, so
 * a reader never sees a half-applied update. The name and build are used only when both are set;
 * otherwise the version and details fall back to their plain forms, and reset returns to that
 * state.
 */
package app.tracker;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.Date;

import info.AppDetails;
import info.AppDetailsImpl;
import util.TimeUtil;

@AnyThread
public final class AppInfoProvider implements AppInfo {

    @Nullable
    private String appName;

    @Nullable
    private String appBuild;

    @Nullable
    private String customTag;

    /**
     * The constructor is private, so instances come only from create.
     */
    private AppInfoProvider() {
        this.appName = null;
        this.appBuild = null;
        this.customTag = null;
    }

    @NonNull
    public static AppInfo create() {
        return new AppInfoProvider();
    }

    @Override
    @NonNull
    public synchronized String getDescription() {
        // The description is a fixed timestamp formatted by TimeUtil, with the custom tag added in
        // parentheses when set; for example, tag "beta" gives "<formatted date> (beta)".
        String description = TimeUtil.formatDate(new Date(1667933099984L));
        if(null == this.customTag){
            return description;
        }
        return description + " (" + this.customTag + ")";
    }

    @Override
    public synchronized void setAppName(@Nullable String appName) {
        this.appName = appName;
    }

    @Override
    public synchronized void setAppBuild(@Nullable String appBuild) {
        this.appBuild = appBuild;
    }

    @Override
    public synchronized void setCustomTag(@Nullable String customTag) {
        this.customTag = customTag;
    }

    @Override
    @NonNull
    public synchronized String getVersion() {
        // If either value is missing, for example a name set with a null build, the bare version
        // string is returned.
        if(appName != null && appBuild != null) {
            return "AndroidTracker 4.2.0 (" + appName + " " + appBuild + ")";
        }
        return "AndroidTracker 4.2.0";
    }

    @Override
    @NonNull
    public synchronized AppDetails toAppDetails() {
        if(appName != null && appBuild != null) {
            // A null tag is passed on as "", and both list arguments are empty.
            return AppDetailsImpl.create(appName, appBuild, (customTag == null ? "" : customTag), Collections.emptyList(), Collections.emptyList());
        } else {
            return AppDetailsImpl.createEmpty();
        }
    }

    @Override
    public synchronized void reset() {
        appName = null;
        appBuild = null;
        customTag = null;
    }
}
