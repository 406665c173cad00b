package decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitix.android.fragments.base.GridFragment;

/**
 * Groups rows into cards by the adapter's block types: a row whose type holds 32 opens a card and
 * one whose type holds 64 closes it; padding is the room above an opening row and below a closing
 * one. With drawBackground the rows get the card background colour.
 */
public class CardDecoration extends RecyclerView.ItemDecoration {
    public static final int BLOCK_FIRST = 32;
    public static final int BLOCK_LAST = 64;

    private final GridFragment<?>.GridAdapter<?> adapter;
    private final boolean drawBackground;
    private int padding;

    public CardDecoration(GridFragment<?>.GridAdapter<?> adapter, boolean drawBackground) {
        this.adapter = adapter;
        this.drawBackground = drawBackground;
    }

    public CardDecoration setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> shown = adapter != null ? adapter : parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || !(shown instanceof GridFragment.GridAdapter)) {
            return;
        }
        int type = ((GridFragment<?>.GridAdapter<?>) shown).getBlockType(position);
        if ((type & BLOCK_FIRST) != 0) {
            outRect.top = padding;
        }
        if ((type & BLOCK_LAST) != 0) {
            outRect.bottom = padding;
        }
        if (drawBackground) {
            view.setBackgroundColor(0xffffffff);
        }
    }
}
