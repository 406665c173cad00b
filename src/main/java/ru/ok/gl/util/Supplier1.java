package ru.ok.gl.util;

/**
 * Gives a result made from one argument.
 */
public interface Supplier1<R, A> {
    R get(A arg);
}
