package holders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.syvitix.android.fragments.base.GridFragment;

/**
 * A row of a grid screen made from a layout: the grid binds its item, and the row reads its
 * texts and pictures through its context.
 */
public abstract class BaseViewHolder<T> extends ItemHolder<T> implements GridFragment.Bindable<T> {

    public BaseViewHolder(int layout, ViewGroup parent) {
        super(layout, parent);
    }

    @Override
    public void bind(T item) {
        setItem(item);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public String getString(int res) {
        return getContext().getString(res);
    }

    public String getFormattedString(int res, Object... args) {
        return getContext().getString(res, args);
    }

    public Drawable getDrawable(int res) {
        return ContextCompat.getDrawable(getContext(), res);
    }
}
