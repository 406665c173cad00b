package musicui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A view inflated from its layout into a parent, bound to the last item it was given. */
public abstract class BaseHolder<T> {
    public final View itemView;
    private T snapshot;

    protected BaseHolder(int layout, ViewGroup parent) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    /** Keeps [item] as the holder's current one and shows it. */
    public final void bindSnapshot(T item) {
        snapshot = item;
        bind(item);
    }

    public abstract void bind(T item);

    public T getSnapshot() {
        return snapshot;
    }
}
