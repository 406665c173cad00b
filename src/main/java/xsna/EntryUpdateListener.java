package xsna;

import events.EventListener;

/** Hears the feed's entry events: the event's item id, its number (the operation) and the entry. */
public interface EntryUpdateListener<T> extends EventListener<T> {
    void onEntryUpdated(int id, int operation, T entry);

    @Override
    default void onEvent(int action, int id, T obj) {
        onEntryUpdated(id, action, obj);
    }
}
