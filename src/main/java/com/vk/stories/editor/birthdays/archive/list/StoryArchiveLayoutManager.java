/*
 * Lays out the story archive as a grid. It turns off predictive item animations and lays out one
 * extra column width of screen beyond the visible area.
 */
package com.vk.stories.editor.birthdays.archive.list;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.core.util.Screen;

public final class StoryArchiveLayoutManager extends GridLayoutManager {

    public StoryArchiveLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false makes RecyclerView skip predictive animations for this grid.
        return false;
    }

    @Override
    public int getExtraLayoutSpace(@NonNull RecyclerView.State state) {
        // Integer division that truncates, e.g. 1080 / 3 = 360; if getSpanCount() returns zero, this throws
        // ArithmeticException.
        return Screen.width() / getSpanCount();
    }
}
