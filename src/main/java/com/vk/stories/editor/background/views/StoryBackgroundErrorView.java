package com.vk.stories.editor.background.views;

import android.content.Context;

import com.vk.lists.DefaultErrorView;

import xsna.Layouts;

public final class StoryBackgroundErrorView
    extends DefaultErrorView
{

    public StoryBackgroundErrorView(final Context context)
    {

        super(context);
    }

    @Override
    public int getLayoutId() {

        // Replaces the default error layout with Layouts.storyBackgroundErrorView.
        return Layouts.storyBackgroundErrorView;
    }
}
