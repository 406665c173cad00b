package listeners;

/**
 * Hears a tap on a list's item.
 */
public interface OnItemClickListener<T> {
    void onItemClick(T item);
}
