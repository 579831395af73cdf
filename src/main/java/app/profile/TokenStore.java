/*
 * Keeps the consent answer and its two times in the shared Prefs, reading and writing each value
 * straight through on every call with nothing cached. The answer is stored as its enum constant's
 * name and the times as longs, which read as 0 when unset.
 */
package app.profile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import model.AnswerState;

/**
 * The consent answer, kept in the shared Prefs. The start time that ProfileComponent hands in is
 * not needed by any value kept here.
 */
@AnyThread
final class TokenStore
        implements TokenState
{
    /**
     * Prefs keys for the three values; renaming one leaves any value saved under the old key
     * unread.
     */
    private static final String CONSENT_STATE = "token.consent_state";
    private static final String CONSENT_STATE_TIME = "token.consent_state_time";
    private static final String CONSENT_SENT_TIME = "token.consent_sent_time";

    @NonNull
    private final prefs.Prefs prefs;

    TokenStore(@NonNull final prefs.Prefs prefs, final long startTime)
    {
        this.prefs = prefs;
    }

    /**
     * Nothing to prepare, since no value is held in memory.
     */
    @WorkerThread
    @Override
    public void load()
    {
    }

    @Override
    public void setEnabled(final boolean isEnabled)
    {
    }

    @NonNull
    @Override
    public AnswerState getConsentState()
    {
        // Matches the stored name against each constant. A missing key gives null, which matches
        // none, so an unset or unknown name falls through to NOT_ANSWERED.
        final String name = prefs.getString(CONSENT_STATE, null);
        for (final AnswerState state : AnswerState.values()) {
            if (state.name().equals(name)) {
                return state;
            }
        }
        return AnswerState.NOT_ANSWERED;
    }

    @Override
    public void setConsentState(@NonNull final AnswerState state)
    {
        prefs.setString(CONSENT_STATE, state.name());
    }

    @Override
    public long getConsentStateTime()
    {
        return prefs.getLong(CONSENT_STATE_TIME, 0L);
    }

    @Override
    public void setConsentStateTime(final long time)
    {
        prefs.setLong(CONSENT_STATE_TIME, time);
    }

    @Override
    public long getConsentSentTime()
    {
        return prefs.getLong(CONSENT_SENT_TIME, 0L);
    }

    @Override
    public void setConsentSentTime(final long time)
    {
        prefs.setLong(CONSENT_SENT_TIME, time);
    }
}
