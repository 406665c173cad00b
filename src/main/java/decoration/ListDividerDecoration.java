/*
 * Spaces rows and draws dividers for a list whose adapter implements Provider. getItemOffsets
 * reserves height pixels under each row that has a divider, and sectionSpace above each section
 * header after position 0. onDraw paints a rectangle into the reserved strip under those rows.
 * Both methods ask the list's current adapter on each call and do nothing when it isn't a
 * Provider. withPadding sets side insets that only the drawing uses.
 */
package decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vk.core.util.ColorUtils;

/**
 * Dividers of a sectioned list: a line of the theme's divider colour under each row that the
 * adapter (a Provider) asks for, between the side paddings, and space above each section's header
 * but the first.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    public interface Provider {
        boolean hasDivider(int position);

        boolean isSectionHeader(int position);
    }

    private final Context context;
    private final int height;
    private final int colorAttr;
    private final int sectionSpace;
    private final Paint paint = new Paint();
    private int paddingLeft;
    private int paddingRight;

    public ListDividerDecoration(Context context, int height, int colorAttr, int sectionSpace) {
        this.context = context;
        this.height = height;
        this.colorAttr = colorAttr;
        this.sectionSpace = sectionSpace;
    }

    public ListDividerDecoration withPadding(int left, int right) {
        paddingLeft = left;
        paddingRight = right;
        return this;
    }

    private static Provider provider(RecyclerView parent) {
        // Looked up on every call, so a swapped adapter is picked up. An adapter that isn't a
        // Provider gives null.
        return parent.getAdapter() instanceof Provider ? (Provider) parent.getAdapter() : null;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Provider provider = provider(parent);
        int position = parent.getChildAdapterPosition(view);
        // Cleared first, so the early return below leaves the row with no offsets.
        outRect.setEmpty();
        if (provider == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        if (provider.hasDivider(position)) {
            outRect.bottom = height;
        }
        // Position 0 is skipped, so the first header sits flush with the top of the list.
        if (position > 0 && provider.isSectionHeader(position)) {
            outRect.top = sectionSpace;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Provider provider = provider(parent);
        if (provider == null) {
            return;
        }
        // The colour is resolved on each draw, so a theme change shows without rebuilding the
        // decoration.
        paint.setColor(ColorUtils.resolveColor(context, colorAttr));
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && provider.hasDivider(position)) {
                // Fills the strip that getItemOffsets reserved, from the child's bottom to bottom
                // + height. For example, height 2 under a bottom of 100 covers 100 to 102, between
                // the side paddings measured from the list's edges.
                c.drawRect(paddingLeft, child.getBottom(), parent.getWidth() - paddingRight, child.getBottom() + height, paint);
            }
        }
    }
}
