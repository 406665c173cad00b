/*
 * Defines a one-method callback that is handed a single value of type T.
 */
package app.consumer;

public interface Consumer<T> {
    void accept(T t);
}
