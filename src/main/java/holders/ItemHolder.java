package holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that shows one item: setItem keeps it and hands it to onBind.
 */
public abstract class ItemHolder<T> extends RecyclerView.ViewHolder {

    private T item;

    public ItemHolder(View view) {
        super(view);
    }

    public ItemHolder(int layout, ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    public void setItem(T item) {
        this.item = item;
        onBind(item);
    }

    public T getItem() {
        return item;
    }

    public abstract void onBind(T item);

    public <V extends View> V findView(int id) {
        return itemView.findViewById(id);
    }
}
