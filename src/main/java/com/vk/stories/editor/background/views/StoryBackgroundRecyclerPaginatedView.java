/*
 * Provides the paginated list of story backgrounds and customises its parts. The list is a
 * fixed-height strip pinned to the bottom, the empty state is a blank Space, and the error view is
 * a StoryBackgroundErrorView at the top. Loading shows a small white spinner near the bottom.
 */
package com.vk.stories.editor.background.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vk.core.util.Screen;
import com.vk.lists.RecyclerPaginatedView;

import com.vk.im.R;
import com.vk.lists.AbstractErrorView;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * виджет со списком фonов
 */
final public class StoryBackgroundRecyclerPaginatedView
    extends RecyclerPaginatedView

{

    public StoryBackgroundRecyclerPaginatedView(
            final Context context,
            final AttributeSet attrs)
    {

        // Mask 4 sets bit 4 but not bit 2, so the masked constructor keeps attrs and replaces the
        // style attribute with 0.
        this(context, attrs, 0, 4, null);

    }

    public StoryBackgroundRecyclerPaginatedView(
            final Context context,
            final AttributeSet attrs,
            final int defStyleAttr)
    {

        super(context, attrs, defStyleAttr);

    }

    public StoryBackgroundRecyclerPaginatedView(
            final Context context,
            final AttributeSet attrs,
            final int defStyleAttr,
            final int mask,
            final DefaultConstructorMarker marker)
    {

        // Bit 2 drops attrs to null and bit 4 resets defStyleAttr to 0. With mask 6, for example,
        // both are defaulted before the three-argument constructor runs.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);

    }

    @Override
    public View createEmptyView(
            @NonNull final Context context,
            @Nullable final AttributeSet attrs)
    {

        // A Space draws nothing, so an empty result leaves the strip blank.
        return new Space(context);
    }

    @NonNull
    @Override
    public AbstractErrorView createErrorView(
            @NonNull final Context context,
            @Nullable final AttributeSet attrs)
    {

        final StoryBackgroundErrorView view = new StoryBackgroundErrorView(context);

        // Full width and content height, pinned to the top of the frame.
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        return view;
    }

    @Override
    public FrameLayout.LayoutParams createLayoutParams() {
        // The strip fits one row of items plus padding above and below. An item size of 56 px and
        // padding of 8 px give 56 + 2 × 8 = 72 px.
        final int height  = getContext().getResources().getDimensionPixelSize(R.dimen.story_background_item_size) + 2 * getContext().getResources().getDimensionPixelSize(R.dimen.story_background_list_padding);
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM);
    }

    @Override
    public View createLoadingView(
            @NonNull final Context context,
            @Nullable final AttributeSet attrs)
    {

        final ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.WHITE));

        // A 24 dp square, centred horizontally and sitting on the bottom edge; the margin set next
        // lifts it 10 dp.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Screen.dp(24), Screen.dp(24), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        progressBar.setLayoutParams(layoutParams);
        com.vk.extensions.ViewExtensions.setMargins(progressBar, 0, 0, 0, Screen.dp(10));

        return progressBar;
    }
}
