package xsna;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syvitix.android.fragments.base.GridFragment;
import com.vk.im.R;

/** A grid row of the video screens made from its layout; it keeps the item it shows. */
public abstract class BaseVideoViewHolder<T> extends RecyclerView.ViewHolder implements GridFragment.Bindable<T> {
    public T item;

    public BaseVideoViewHolder(int layout, ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    public View findView(int id) {
        return itemView.findViewById(id);
    }

    /** The view the cell plays its video on, or null for a cell that plays none. */
    public View getVideoView() {
        return findView(R.id.video_view);
    }

    public T getItem() {
        return item;
    }

    @Override
    public void bindItem(T item) {
        this.item = item;
        bind(item);
    }

    @Override
    public void bind(T item) {
        onBind(item);
    }

    public void onBind(T item) {
    }
}
