package xsna;

/** Moves a dialog's content with a drag and reports how far it went. */
public interface DragHelper {
    /** The content is dragged by dy pixels from rest. */
    void onDrag(float dy);

    /** The drag ended; the content goes back to rest. */
    void reset();
}
