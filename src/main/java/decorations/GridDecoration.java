/*
 * Reserves space plus dividerHeight under each row the callback accepts. In that room it paints a
 * bar dividerHeight tall, starting space pixels below the row and spanning the list's width minus
 * the side insets. getItemOffsets and onDraw share the decorated check, so the room and the bar go
 * to the same rows. Without a callback no row is decorated.
 */
package decorations;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vk.core.ui.themes.ThemeColors;

/**
 * A divider under each row that the callback decorates, space after it, and the divider drawn
 * between the side insets.
 */
public class GridDecoration extends SpacingDecoration {

    public interface Callback {
        boolean isDecorated(int position);
    }

    private final Callback callback;
    private final int dividerHeight;
    private final int colorAttr;
    private final int space;
    /**
     * Reused across draws; its color is set again from colorAttr at the start of each onDraw.
     */
    private final Paint paint = new Paint();
    /**
     * Zero until setInsets is called, and then the bar spans the full width of the list.
     */
    private int insetLeft;
    private int insetRight;

    public GridDecoration(Callback callback, int dividerHeight, int colorAttr, int space) {
        this.callback = callback;
        this.dividerHeight = dividerHeight;
        this.colorAttr = colorAttr;
        this.space = space;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public GridDecoration setInsets(int left, int right) {
        insetLeft = left;
        insetRight = right;
        return this;
    }

    private boolean decorated(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // A null callback or an unbound view counts as not decorated, so such a row gets neither
        // offset nor bar.
        return callback != null && position != RecyclerView.NO_POSITION && callback.isDecorated(position);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom side is set. For example, space 8 and dividerHeight 1 leave 9 pixels
        // under a decorated row.
        outRect.set(0, 0, 0, decorated(view, parent) ? space + dividerHeight : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        paint.setColor(ThemeColors.resolveColor(colorAttr));
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (decorated(child, parent)) {
                // Skips the gap below the child. With child bottom 100 and space 8, the bar runs
                // from 108 to 108 plus dividerHeight.
                float top = child.getBottom() + space;
                c.drawRect(insetLeft, top, parent.getWidth() - insetRight, top + dividerHeight, paint);
            }
        }
    }
}
