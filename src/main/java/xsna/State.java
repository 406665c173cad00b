package xsna;

/**
 * Marker of a screen feature's state (the value a feature's reducer produces and its view renders).
 */
public interface State {
}
