package skeletons;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.IntPredicate;

/**
 * Space of the given height below each placeholder row, except above a full-width row, which
 * joins the row before it.
 */
public class SkeletonDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private IntPredicate fullWidthProvider = index -> false;

    public SkeletonDecoration(int spacing) {
        this.spacing = spacing;
    }

    /** Answers, for a row's index, whether the row after it is full width. */
    public void setFullWidthProvider(IntPredicate fullWidthProvider) {
        this.fullWidthProvider = fullWidthProvider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && !fullWidthProvider.test(position)) {
            outRect.bottom = spacing;
        }
    }
}
