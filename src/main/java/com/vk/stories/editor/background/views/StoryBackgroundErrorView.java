/*
 * Supplies the error view for the story background list, which only swaps in its own layout while
 * keeping the inherited error behaviour.
 */
package com.vk.stories.editor.background.views;

import android.content.Context;

import com.vk.lists.DefaultErrorView;

import com.vk.im.R;

public final class StoryBackgroundErrorView
    extends DefaultErrorView
{

    public StoryBackgroundErrorView(final Context context)
    {

        super(context);
    }

    public int getLayoutId() {

        // Replaces the default error layout with R.layout.story_background_error_view.
        return R.layout.story_background_error_view;
    }
}
