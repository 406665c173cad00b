/*
 * Declares a member-less interface that any class can implement without adding methods.
 */
package app.hook;

public interface Hook {
}
