/*
 * Draws a 36dp band over the top of the list with the title of the first visible row's section, in
 * the theme's content background and primary text colours. The segmenter tells both whether a
 * position is a header and what its title is. Nothing is drawn when the list is empty, when the
 * first row has no adapter position or lies past the segmenter's items, when the title is null, or
 * when that row is itself a header not yet scrolled up.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syvitix.android.ui.utils.Segmenter;
import com.vk.core.ui.themes.ThemeColors;
import com.vk.core.util.Screen;
import com.vk.im.R;

/**
 * Keeps the title of the section at the top of a sectioned list drawn over it while the section's
 * own header row has scrolled away.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private final Segmenter segmenter;
    private final Paint background = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height = Screen.dp(36);
    private final int padding = Screen.dp(16);

    public StickyHeaderDecoration(Segmenter segmenter) {
        this.segmenter = segmenter;
        text.setTextSize(Screen.sp(14));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        // && binds tighter than ||, so the last case is a header whose top is at or below the
        // list's top. Once it scrolls up by even a pixel, the band covers it.
        if (position == RecyclerView.NO_POSITION || position >= segmenter.getItemCount() || first.getTop() >= 0 && segmenter.isHeader(position)) {
            return;
        }
        CharSequence title = segmenter.getTitle(position);
        if (title == null) {
            return;
        }
        background.setColor(ThemeColors.resolveColor(R.attr.background_content));
        text.setColor(ThemeColors.resolveColor(R.attr.text_primary));
        c.drawRect(0, 0, parent.getWidth(), height, background);
        // The baseline centres the text in the band: half the band height minus the middle of
        // ascent and descent. For a 108px band with ascent -30 and descent 8, that gives 54 + 11 =
        // 65.
        c.drawText(title.toString(), padding, height / 2f - (text.descent() + text.ascent()) / 2f, text);
    }
}
