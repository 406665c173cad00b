package xsna;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the cells of a grid of spanCount columns; with includeEdge the outer edges
 * get the spacing too.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;
    /** The list's layout manager when the spans come from it (the adapter-driven form below), else null. */
    private final RecyclerView.LayoutManager layoutManager;
    private final boolean adapterDriven;
    private int edgeLeft;
    private int edgeRight;
    private final Rect itemPadding = new Rect();
    private boolean includeEdges = true;
    private boolean drawDividers;
    private final android.graphics.Paint dividerPaint = new android.graphics.Paint();

    public GridSpacingDecoration(int spanCount, int spacing) {
        this(spanCount, spacing, false);
    }

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.layoutManager = null;
        this.adapterDriven = false;
    }

    /**
     * The spacing of a list whose layout manager (a grid or a plain list) says the spans: offsetDp
     * between columns, each item's own padding, the outer edges moved by the edge offsets unless
     * edges are included, then what {@link #applyItemOffsets} adds; with dividers, a line under
     * each item but the last.
     */
    public GridSpacingDecoration(android.content.Context context, RecyclerView.Adapter<?> adapter,
            RecyclerView.LayoutManager layoutManager, boolean addDefaultDecoration, float offsetDp) {
        this.spanCount = 1;
        this.spacing = addDefaultDecoration ? Math.round(offsetDp * context.getResources().getDisplayMetrics().density) : 0;
        this.includeEdge = false;
        this.layoutManager = layoutManager;
        this.adapterDriven = true;
        dividerPaint.setColor(0x1F000000);
        dividerPaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
    }

    public void setEdgeOffsets(int left, int right) {
        this.edgeLeft = left;
        this.edgeRight = right;
    }

    public void setItemPadding(int left, int top, int right, int bottom) {
        itemPadding.set(left, top, right, bottom);
    }

    public void setIncludeEdges(boolean includeEdges) {
        this.includeEdges = includeEdges;
    }

    public void setDrawDividers(boolean drawDividers) {
        this.drawDividers = drawDividers;
    }

    /** What a subclass adds to an item's offsets, after the decoration's own. */
    protected void applyItemOffsets(Rect outRect, int position) {
    }

    private void getAdapterDrivenOffsets(Rect outRect, int position) {
        outRect.set(itemPadding);
        int spans = 1;
        int column = 0;
        int size = 1;
        if (layoutManager instanceof androidx.recyclerview.widget.GridLayoutManager) {
            androidx.recyclerview.widget.GridLayoutManager grid = (androidx.recyclerview.widget.GridLayoutManager) layoutManager;
            spans = grid.getSpanCount();
            column = grid.getSpanSizeLookup().getSpanIndex(position, spans);
            size = grid.getSpanSizeLookup().getSpanSize(position);
        }
        if (spans > 1 && size < spans) {
            outRect.left += column * spacing / spans;
            outRect.right += spacing - (column + size) * spacing / spans;
        }
        if (!includeEdges) {
            if (column == 0) {
                outRect.left += edgeLeft;
            }
            if (column + size >= spans) {
                outRect.right += edgeRight;
            }
        }
        applyItemOffsets(outRect, position);
    }

    @Override
    public void onDraw(android.graphics.Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (!adapterDriven || !drawDividers) {
            return;
        }
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            float y = child.getBottom();
            canvas.drawLine(child.getLeft(), y, child.getRight(), y, dividerPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (adapterDriven) {
            getAdapterDrivenOffsets(outRect, position);
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
