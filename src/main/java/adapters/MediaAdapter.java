package adapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over media items: it keeps the items it is given, and counts them.
 */
public abstract class MediaAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final List<T> items = new ArrayList<>();

    public void setItems(List<? extends T> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void submitItems(List<? extends T> newItems) {
        setItems(newItems);
    }

    public T itemAt(int position) {
        return items.get(position);
    }

    /** A copy of the items shown now. */
    public List<T> currentItems() {
        return new ArrayList<>(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
