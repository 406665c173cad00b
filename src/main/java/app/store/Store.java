/*
 * Declares an interface with no methods, so implementing it costs nothing.
 */
package app.store;

public interface Store {
}
