/*
 * A callback run on the worker with the new consent answer each time it changes.
 */
package app.tracker;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import model.AnswerState;

/**
 * Told when the host's consent answer changes.
 */
@AnyThread
public interface AnswerStateListener
{
    @WorkerThread
    void onAnswerStateChanged(@NonNull AnswerState answerState);
}
