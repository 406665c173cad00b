/*
 * Adapter over a ListDataSet that registers itself as the set's listener when built, so each
 * change made through the set reaches RecyclerView as the matching notify call. Count, emptiness
 * and items by position all read the set directly, and the adapter keeps no copy of its own.
 */
package com.vk.lists;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;
import java.util.List;

/** A RecyclerView adapter over a ListDataSet: it shows the set's items and follows its changes. */
public abstract class ListDataAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements ListDataSet.Listener, PaginationHelper.DataInfoProvider {

    protected final ListDataSet<T> items;

    public ListDataAdapter() {
        // Starts with a new, empty set of its own.
        this(new ListDataSet<>());
    }

    public ListDataAdapter(ListDataSet<T> items) {
        this.items = items;
        // The adapter stays a listener of the set; several adapters sharing one set are each
        // notified of every change.
        items.addListener(this);
    }

    public ListDataSet<T> getDataSet() {
        return items;
    }

    public List<T> getItems() {
        // This is the set's own backing list; changing it directly tells no listener, so
        // RecyclerView is not notified.
        return items.getList();
    }

    public void setItems(Collection<? extends T> newItems) {
        items.setItems(newItems);
    }

    public void clear() {
        // The set reports one removed range from 0 over the old count, so rows are notified as
        // removed rather than as a full change.
        items.clear();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public void onChanged() {
        // Comes from setItems replacing everything, so all rows are bound again.
        notifyDataSetChanged();
    }

    @Override
    public void onItemRangeInserted(int start, int count) {
        notifyItemRangeInserted(start, count);
    }

    @Override
    public void onItemRangeRemoved(int start, int count) {
        notifyItemRangeRemoved(start, count);
    }

    @Override
    public void onItemRangeChanged(int start, int count) {
        notifyItemRangeChanged(start, count);
    }
}
