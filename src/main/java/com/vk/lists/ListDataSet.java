package com.vk.lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The items of a list screen; every change is told to the adapters that listen to it. */
public class ListDataSet<T> implements PaginationHelper.DataInfoProvider {

    /** Told of each change of the set. */
    public interface Listener {
        void onChanged();

        void onItemRangeInserted(int start, int count);

        void onItemRangeRemoved(int start, int count);

        void onItemRangeChanged(int start, int count);
    }

    private final ArrayList<T> items = new ArrayList<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public List<T> getList() {
        return items;
    }

    public T get(int position) {
        return items.get(position);
    }

    public int size() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    /** Replaces all items. */
    public void setItems(Collection<? extends T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        for (Listener l : listeners) {
            l.onChanged();
        }
    }

    /** Adds a page at the end. */
    public void appendItems(Collection<? extends T> page) {
        if (page == null || page.isEmpty()) {
            return;
        }
        int start = items.size();
        items.addAll(page);
        for (Listener l : listeners) {
            l.onItemRangeInserted(start, page.size());
        }
    }

    public void addItem(T item) {
        items.add(item);
        for (Listener l : listeners) {
            l.onItemRangeInserted(items.size() - 1, 1);
        }
    }

    public void updateItem(int position, T item) {
        items.set(position, item);
        for (Listener l : listeners) {
            l.onItemRangeChanged(position, 1);
        }
    }

    /** Puts the item at the position, moving the later ones down. */
    public void insert(int position, T item) {
        items.add(position, item);
        for (Listener l : listeners) {
            l.onItemRangeInserted(position, 1);
        }
    }

    public boolean contains(T item) {
        return items.contains(item);
    }

    public int indexOf(T item) {
        return items.indexOf(item);
    }

    /** The item at the position changed in itself: its row is bound again. */
    public void notifyItemChanged(int position) {
        for (Listener l : listeners) {
            l.onItemRangeChanged(position, 1);
        }
    }

    /** Takes the item out, when it is in the set. */
    public void remove(T item) {
        int position = items.indexOf(item);
        if (position >= 0) {
            removeAt(position);
        }
    }

    public T removeAt(int position) {
        T removed = items.remove(position);
        for (Listener l : listeners) {
            l.onItemRangeRemoved(position, 1);
        }
        return removed;
    }

    public void clear() {
        int count = items.size();
        items.clear();
        for (Listener l : listeners) {
            l.onItemRangeRemoved(0, count);
        }
    }
}
