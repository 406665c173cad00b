package xsna;

/** Hears the drag that closes the live dialog. */
public interface LiveSwipeHost {
    void onDragStarted(boolean isTouch);

    void onDragCancelled();

    void onSwipeReset();
}
