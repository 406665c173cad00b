/*
 * Declares four callbacks, each receiving the Subject<T> that the event concerns.
 */
package app.listener2;

public interface Observer<T> {
    void onStart(Subject<T> subject);
    void onStop(Subject<T> subject);
    void onAttach(Subject<T> subject);
    void onDetach(Subject<T> subject);
}
