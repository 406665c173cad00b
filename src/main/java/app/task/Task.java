/*
 * Defines one method that takes no arguments and returns no result.
 */
package app.task;

public interface Task {
    void run();
}
