/*
 * A pull-to-refresh layout that builds its own RecyclerView, fills itself with it, and hands it
 * out through getRecyclerView. The list lays rows out vertically and does not clip to its padding,
 * so padding put on it leaves room for the header and send bar while rows still scroll beneath
 * them.
 */
package xsna;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The receivers list of the story send screen under its pull-to-refresh: a vertical list whose rows
 * scroll under the screen's header and send bar.
 */
public class StoryChooseContent extends SwipeRefreshLayout {
    private final RecyclerView recyclerView;

    public StoryChooseContent(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet);
        // The style goes only to the list; the refresh layout itself is built without it.
        recyclerView = new RecyclerView(context, attributeSet, style);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setClipToPadding(false);
        addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Each mask bit sends one argument back to its default: 2 makes attributeSet null and 4 makes
     * style 0, so mask 6 gives (context, null, 0).
     */
    public StoryChooseContent(Context context, AttributeSet attributeSet, int style, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : style);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
