/*
 * Defines a single callback that receives an int index and returns nothing.
 */
package app.selection;

public interface Selector {
    void select(int index);
}
