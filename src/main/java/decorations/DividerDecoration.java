/*
 * Reserves and paints a divider strip under the rows a Provider picks. wants() asks the explicit
 * provider, or else the list's adapter when it implements Provider, about the row's adapter
 * position. getItemOffsets then adds padding plus height below the row, and onDraw fills the
 * height part, starting padding below the row. setProvider and setInsets return this for chaining,
 * and the insets only narrow the drawn line.
 */
package decorations;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A line under the rows that the provider asks for, in the theme's colour of colorAttr, inset
 * from the sides. Without a provider, the list's adapter is asked when it is one.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    /** Which rows get a line under them. */
    public interface Provider {
        boolean shouldDrawDivider(int position);
    }

    private Provider provider;
    private final int height;
    private final int colorAttr;
    private final int padding;
    private final Paint paint = new Paint();
    private int leftInset;
    private int rightInset;

    public DividerDecoration(Provider provider, int height, int colorAttr, int padding) {
        this.provider = provider;
        this.height = height;
        this.colorAttr = colorAttr;
        this.padding = padding;
    }

    /** A thin line in the theme's divider colour; the rows come from setProvider. */
    public DividerDecoration(android.content.Context context) {
        // The height is the display density rounded, with a minimum of 1: density 2.75 gives 3
        // pixels and 0.75 gives 1. Padding is 0, so the line touches the row.
        this(null, Math.max(1, Math.round(context.getResources().getDisplayMetrics().density)), android.R.attr.listDivider, 0);
    }

    public DividerDecoration setProvider(Provider provider) {
        this.provider = provider;
        return this;
    }

    public DividerDecoration setInsets(int left, int right) {
        this.leftInset = left;
        this.rightInset = right;
        return this;
    }

    public int getLeftInset() {
        return leftInset;
    }

    public int getRightInset() {
        return rightInset;
    }

    private boolean wants(View view, RecyclerView parent) {
        // An explicit provider wins over the adapter. With neither, no row gets a divider.
        Provider p = provider != null ? provider : parent.getAdapter() instanceof Provider ? (Provider) parent.getAdapter() : null;
        int position = parent.getChildAdapterPosition(view);
        return p != null && position != RecyclerView.NO_POSITION && p.shouldDrawDivider(position);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (wants(view, parent)) {
            // The offset covers both the gap and the line, so padding 4 and height 2 reserve 6
            // pixels.
            outRect.bottom = height + padding;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        TypedValue value = new TypedValue();
        // The attribute is resolved on each draw with references followed, and the fixed fallback
        // colour is used when it doesn't resolve.
        paint.setColor(parent.getContext().getTheme().resolveAttribute(colorAttr, value, true) ? value.data : 0x1f000000);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (wants(child, parent)) {
                int top = child.getBottom() + padding;
                // The line starts padding below the row, at the bottom of the reserved space. It
                // spans the list's content width, inside its own padding, minus the insets.
                c.drawRect(parent.getPaddingLeft() + leftInset, top, parent.getWidth() - parent.getPaddingRight() - rightInset, top + height, paint);
            }
        }
    }
}
