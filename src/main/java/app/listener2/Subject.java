package app.listener2;

/**
 * What an {@link Observer} is told about: its callbacks each receive the subject they concern.
 */
public interface Subject<T> {
}
