package me.brasavel.appkit.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's RecyclerView.
 */
public class UsableRecyclerView extends RecyclerView {

    /** Gives the bounds the list's selector is drawn in for a child view. */
    public interface SelectorBoundsProvider {
        void getSelectorBounds(View view, Rect outRect);
    }

    /** A row that handles a tap on itself. */
    public interface Clickable {
        void onClick();
    }

    @Nullable
    private SelectorBoundsProvider selectorBoundsProvider;
    private boolean drawSelectorOnTop;
    private int selector;
    private final List<AbsListView.OnScrollListener> scrollListeners = new ArrayList<>();

    public UsableRecyclerView(@NonNull Context context) {
        super(context);
    }

    public UsableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectorBoundsProvider(@Nullable SelectorBoundsProvider provider) {
        selectorBoundsProvider = provider;
    }

    /** Whether the pressed item's selector is drawn over the items rather than under them. */
    public void setDrawSelectorOnTop(boolean onTop) {
        drawSelectorOnTop = onTop;
    }

    public boolean isDrawSelectorOnTop() {
        return drawSelectorOnTop;
    }

    /** A tap on a row whose holder is Clickable goes to the holder. */
    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        super.onChildAttachedToWindow(child);
        ViewHolder holder = getChildViewHolder(child);
        if (holder instanceof Clickable) {
            child.setOnClickListener(v -> ((Clickable) holder).onClick());
            if (selector != 0 && child.getForeground() == null) {
                child.setForeground(ContextCompat.getDrawable(getContext(), selector));
            }
        }
    }

    @Nullable
    public SelectorBoundsProvider getSelectorBoundsProvider() {
        return selectorBoundsProvider;
    }

    /**
     * A list-style scroll listener: it gets the scroll state changes and, on each scroll, the
     * first visible position, the visible count and the item count (the list is passed as null).
     */
    public void addScrollListener(AbsListView.OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        for (AbsListView.OnScrollListener listener : scrollListeners) {
            listener.onScrollStateChanged(null, state);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (scrollListeners.isEmpty()) {
            return;
        }
        int first = 0;
        int visible = getChildCount();
        if (getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
            first = Math.max(lm.findFirstVisibleItemPosition(), 0);
            int last = lm.findLastVisibleItemPosition();
            visible = last >= first ? last - first + 1 : 0;
        }
        int total = getAdapter() != null ? getAdapter().getItemCount() : 0;
        for (AbsListView.OnScrollListener listener : scrollListeners) {
            listener.onScroll(null, first, visible, total);
        }
    }

    /** The drawable the list's rows show over them while pressed. */
    public void setSelector(int drawable) {
        selector = drawable;
    }

    /**
     * An adapter of rows that show pictures: how many a row has and the address of each in a
     * size, for the image loader to fetch ahead.
     */
    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public int getImageCountForItem(int position) {
            return 0;
        }

        public String getImageURL(int position, int image) {
            return null;
        }
    }

    /**
     * An adapter whose items show pictures: how many an item has and the address of each in a
     * size, for the image loader to fetch ahead.
     */
    public abstract static class ImageAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public int getImageCount(int position) {
            return 0;
        }

        public String getImageUrl(int position, int image) {
            return null;
        }
    }
}
