/*
 * Interface without methods; implementing it only tags a type and requires nothing.
 */
package app.marker;

public interface Marker {

}
