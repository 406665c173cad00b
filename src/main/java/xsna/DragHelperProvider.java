package xsna;

/** A screen whose content is moved by a drag helper. */
public interface DragHelperProvider {
    DragHelper getDragHelper();
}
