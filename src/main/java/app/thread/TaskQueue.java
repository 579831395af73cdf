/*
 * Names the queue that jobs run on; IO is the only one.
 */
package app.thread;

/**
 * The queue a job belongs to. The executor's single worker runs every queue.
 */
public enum TaskQueue
{
    IO
}
