/*
 * Defines a single no-argument method that returns a value of type T.
 */
package app.supplier;

public interface Supplier<T> {
    T get();
}
