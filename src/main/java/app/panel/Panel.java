/*
 * Declares an interface with no methods, so implementors need supply nothing.
 */
package app.panel;

public interface Panel {
}
