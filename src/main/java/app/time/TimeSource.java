/*
 * Abstraction over a clock that reports the current time in milliseconds.
 */
package app.time;

public interface TimeSource {

    long currentTimeMillis();
}
