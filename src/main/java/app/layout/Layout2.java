/*
 * Declares a second member-less interface in the layout package, beside Bounds.
 */
package app.layout;

public interface Layout2 {
}
