package observer;

/**
 * A runtime hook that the session state holds in memory. Nothing calls a member on it yet.
 */
public interface StateObserver
{
}
