/*
 * Watches a list's touches without taking them. Each event goes through a gesture detector, which
 * finds the cell under the finger and compares its view type with the one given. A tap on a
 * matching cell calls onSelectionStart with the cell's adapter position, and a long press on one
 * calls onPreviewRequested. Touches that match no such cell go to the optional outside listeners.
 * Subclasses supply these callbacks, and setEnabled pauses the detection.
 */
package selection;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Picks the cells of one view type of a list by touch: a tap on a cell starts a selection on it
 * and a long press asks for the cell's preview; touches outside such cells go to the given
 * listeners, and cells of other types (headers) keep their own clicks.
 */
public abstract class SelectionHelper<VH extends RecyclerView.ViewHolder> implements RecyclerView.OnItemTouchListener {
    private final RecyclerView list;
    private final GestureDetector detector;
    private final int viewType;
    private boolean enabled = true;

    public SelectionHelper(RecyclerView list, @Nullable GestureDetector.OnGestureListener onTapOutside, int viewType,
            @Nullable GestureDetector.OnGestureListener onLongPressOutside) {
        this.list = list;
        this.viewType = viewType;
        this.detector = new GestureDetector(list.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                VH holder = holderAt(e);
                if (holder != null) {
                    onSelectionStart(holder.getBindingAdapterPosition(), holder);
                } else if (onTapOutside != null) {
                    onTapOutside.onSingleTapUp(e);
                }
                return holder != null;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                VH holder = holderAt(e);
                if (holder != null) {
                    onPreviewRequested(holder);
                } else if (onLongPressOutside != null) {
                    onLongPressOutside.onLongPress(e);
                }
            }
        });
    }

    public abstract boolean isSelectable(int from, int to);

    public abstract void onSelectionStart(int position, VH holder);

    public abstract void onSelectionEnd(int position, VH holder);

    public abstract void onPreviewRequested(VH holder);

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private VH holderAt(MotionEvent e) {
        View child = list.findChildViewUnder(e.getX(), e.getY());
        if (child == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = list.getChildViewHolder(child);
        RecyclerView.Adapter<?> adapter = holder.getBindingAdapter();
        int position = holder.getBindingAdapterPosition();
        // A cell counts only while it is bound to an adapter at a real position whose view type
        // equals the one given. For example, a header of another type at position 0 gives null, so
        // its tap goes to onTapOutside. The caller must make sure that cells of this view type are
        // VH holders, because the cast is not checked.
        return adapter != null && position != RecyclerView.NO_POSITION && adapter.getItemViewType(position) == viewType ? (VH) holder : null;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (enabled) {
            // While disabled, the detector sees no events, so neither taps nor long presses reach
            // the callbacks.
            detector.onTouchEvent(e);
        }
        // Returning false leaves every event to the list and its cells, so scrolling and the
        // cells' own click listeners keep working while the detector only watches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
