package listeners;

/**
 * Told when the item of a list row (a profile, a gift ...) is clicked.
 */
public interface ProfileClickListener<T> {
    void onClick(T item);
}
