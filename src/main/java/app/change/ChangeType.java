/*
 * The kinds of change passed to ModuleListener; only an addition exists.
 */
package app.change;

/**
 * How a set changed.
 */
public enum ChangeType
{
    Add
}
