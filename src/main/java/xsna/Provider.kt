package xsna

/**
 * Makes a value on each call.
 */
interface Provider<T> : () -> T
