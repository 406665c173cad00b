package listeners;

/**
 * Gets the item of a list row the user acted on.
 */
public interface ItemListener<T> {
    void onItem(T item);
}
