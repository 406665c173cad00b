/*
 * Interface that declares no methods, so implementing it adds no obligations.
 */
package app.listener;

public interface Listener {

}
