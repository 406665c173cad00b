/*
 * Declares an interface with no methods, so implementing it adds no behaviour.
 */
package app.base2;

public interface Marker {
}
