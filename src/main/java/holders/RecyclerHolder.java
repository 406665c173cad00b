/*
 * A base for rows that inflate their own layout. bind stores the item in the public field before
 * onBind draws it, so onBind and any handler can read item.
 */
package holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** A list row made from its layout that keeps the item it shows. */
public abstract class RecyclerHolder<T> extends RecyclerView.ViewHolder {
    public T item;

    public RecyclerHolder(int layout, Context context) {
        // With no parent given, the inflated root gets no layout params from its layout
        // attributes.
        super(LayoutInflater.from(context).inflate(layout, null, false));
    }

    public RecyclerHolder(Context context, int layout, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    public void bind(T item) {
        this.item = item;
        onBind(item);
    }

    public abstract void onBind(T item);
}
