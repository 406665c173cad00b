package xsna;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list holder that inflates its layout and shows one item through bind.
 */
public abstract class ItemViewHolder<T> extends RecyclerView.ViewHolder {
    public T item;

    public ItemViewHolder(View view) {
        super(view);
    }

    public ItemViewHolder(int layoutRes, Context context) {
        this(LayoutInflater.from(context).inflate(layoutRes, null, false));
    }

    /** Keeps the item and shows it. */
    public final void bindItem(T item) {
        this.item = item;
        bind(item);
    }

    public abstract void bind(T item);
}
