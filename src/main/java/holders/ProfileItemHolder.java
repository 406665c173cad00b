package holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitix.android.fragments.base.GridFragment;

import listeners.ProfileClickListener;

/**
 * A list row over one item: bind keeps the item and calls onBind. A click on the row hands the
 * item to the open listener; a long click hands it to the select listener.
 */
public abstract class ProfileItemHolder<T> extends RecyclerView.ViewHolder implements GridFragment.Bindable<T> {

    protected T item;
    private ProfileClickListener<T> selectListener;
    private ProfileClickListener<T> openListener;

    public ProfileItemHolder(View view) {
        super(view);
        itemView.setOnClickListener(v -> {
            if (openListener != null && item != null) {
                openListener.onClick(item);
            }
        });
        itemView.setOnLongClickListener(v -> {
            if (selectListener == null || item == null) {
                return false;
            }
            selectListener.onClick(item);
            return true;
        });
    }

    public ProfileItemHolder(@LayoutRes int layout, ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    public ProfileItemHolder<T> withSelectListener(ProfileClickListener<T> listener) {
        this.selectListener = listener;
        return this;
    }

    public ProfileItemHolder<T> withOpenListener(ProfileClickListener<T> listener) {
        this.openListener = listener;
        return this;
    }

    public T getItem() {
        return item;
    }

    /** The list the row stands in, or null while it stands in none. */
    public View getParentView() {
        return (View) itemView.getParent();
    }

    public int getItemPosition() {
        return getBindingAdapterPosition();
    }

    public Context getContext() {
        return itemView.getContext();
    }

    @Override
    public void bind(T item) {
        this.item = item;
        onBind(item);
    }

    public abstract void onBind(T item);
}
