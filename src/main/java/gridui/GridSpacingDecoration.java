/*
 * Computes each cell's margins from its column alone, splitting the spacing so that the facing
 * sides of adjacent columns add up to one spacing.
 */
package gridui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the cells of a grid of spanCount columns below headerCount full-width rows and above
 * footerCount ones; with includeEdge the outer edges get the spacing too.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int spanCount;
    private final int headerCount;
    private final int footerCount;
    private final boolean includeEdge;

    public GridSpacingDecoration(int spacing, int spanCount, int headerCount, int footerCount, boolean includeEdge) {
        this.spacing = spacing;
        this.spanCount = spanCount;
        this.headerCount = headerCount;
        this.footerCount = footerCount;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view) - headerCount;
        if (position < 0 || position >= state.getItemCount() - headerCount - footerCount) {
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            // With spacing 12 and three columns, the columns get left/right of 12/4, 8/8 and 4/12,
            // so every gap and both outer edges are 12.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            outRect.bottom = spacing;
        } else {
            // In the same example without edges the columns get 0/8, 4/4 and 8/0, so inner gaps
            // stay 12 and the outer edges get none.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }
        // Without edges the first row gets no top space; with them every row gets top and bottom
        // space.
        if (position >= spanCount || includeEdge) {
            outRect.top = spacing;
        }
    }
}
