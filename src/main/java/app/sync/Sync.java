/*
 * Declares a member-less interface that any class may implement without code.
 */
package app.sync;

public interface Sync {
}
