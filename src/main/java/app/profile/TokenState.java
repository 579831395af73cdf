package app.profile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import model.AnswerState;

/**
 * The consent answer and when it was given, kept in the shared Prefs.
 */
@AnyThread
public interface TokenState
        extends Store
{
    /**
     * @return The consent answer; NOT_ANSWERED until one is set.
     */
    @AnyThread
    @NonNull
    AnswerState getConsentState();

    /**
     * @param state The consent answer.
     */
    @AnyThread
    void setConsentState(@NonNull AnswerState state);

    /**
     * @return The time of the consent answer, 0 when none.
     */
    @AnyThread
    long getConsentStateTime();

    /**
     * @param time The time of the consent answer.
     */
    @AnyThread
    void setConsentStateTime(long time);

    /**
     * @return The time of the consent answer last sent, 0 when none.
     */
    @AnyThread
    long getConsentSentTime();

    /**
     * @param time The time of the consent answer sent.
     */
    @AnyThread
    void setConsentSentTime(long time);
}
