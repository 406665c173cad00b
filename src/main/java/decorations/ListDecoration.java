package decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps in a grid of count columns: spacing pixels between columns and between rows.
 */
public class ListDecoration extends SpacingDecoration {

    private int count = 1;
    private int spacing;

    public void setGridSize(int count, int spacing) {
        this.count = Math.max(1, count);
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.setEmpty();
            return;
        }
        int column = position % count;
        // Each column gives up the same share of the gaps, so the cards keep one width.
        outRect.left = column * spacing / count;
        outRect.right = spacing - (column + 1) * spacing / count;
        outRect.top = position >= count ? spacing : 0;
        outRect.bottom = 0;
    }
}
