/*
 * Declares an interface with no methods for classes in the state package.
 */
package app.state;

public interface State {
}
