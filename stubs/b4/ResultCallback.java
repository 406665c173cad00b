/*
 * Stand-in for the gl-effects library's result callback (the native gl-effects library is not
 * built).
 */
package b4;

public interface ResultCallback<T> {

    void accept(T result);
}
