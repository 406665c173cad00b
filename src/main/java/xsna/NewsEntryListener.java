package xsna;

/** Told when a news entry leaves the feed: its id, the count left, and the entry. */
public interface NewsEntryListener<T> {
    void onEntryRemoved(int id, int count, T entry);
}
