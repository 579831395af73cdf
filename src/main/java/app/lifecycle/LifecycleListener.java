/*
 * Callback that receives each activity as it resumes, callable from any thread.
 */
package app.lifecycle;

import android.app.Activity;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

@AnyThread
public interface LifecycleListener
{
    void onActivityResumed(@NonNull Activity activity);
}
