/*
 * Enumerates the three possible states of the consent answer.
 */
package model;

/**
 * The host's answer to the consent question.
 */
public enum AnswerState
{
    NOT_ANSWERED,
    GRANTED,
    DECLINED
}
