/*
 * Declares an interface with no methods; implementing it requires no code.
 */
package app.graph;

public interface Graph {
}
