/*
 * Declares an interface with no methods, placed in the layout package.
 */
package app.layout;

public interface Bounds {
}
