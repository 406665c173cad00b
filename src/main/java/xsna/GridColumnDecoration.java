package xsna;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes the cells of a grid of spanCount columns square: each cell is as high as a column is wide.
 */
public final class GridColumnDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;

    public GridColumnDecoration(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // The layout manager knows the width being measured before the list itself is laid out.
        int width = (layoutManager != null ? layoutManager.getWidth() : parent.getWidth()) - parent.getPaddingLeft() - parent.getPaddingRight();
        if (width <= 0 || spanCount <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int side = width / spanCount;
        if (params != null && params.height != side) {
            params.height = side;
            view.setLayoutParams(params);
        }
    }
}
