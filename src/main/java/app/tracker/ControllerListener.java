/*
 * Callbacks the controller receives on the worker: one after the profile loads, and one with each
 * new consent answer.
 */
package app.tracker;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import model.AnswerState;

/**
 * What the controller is told of its own components: the profile has loaded, and the host's
 * consent answer changed.
 */
@AnyThread
public interface ControllerListener
{
    @WorkerThread
    void initialize();

    @WorkerThread
    void onConsentChanged(@NonNull AnswerState state);
}
