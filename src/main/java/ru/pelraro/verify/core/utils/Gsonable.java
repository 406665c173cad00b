package ru.pelraro.verify.core.utils;

/**
 * Marks a class whose instances are written to and read from JSON with Gson by their field names.
 */
public interface Gsonable {
}
