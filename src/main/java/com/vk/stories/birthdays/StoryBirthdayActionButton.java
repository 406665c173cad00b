package com.vk.stories.birthdays;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import xsna.Drawables;
import xsna.Layouts;
import xsna.ViewIds;

public final class StoryBirthdayActionButton extends FrameLayout {

    public final ImageView imageView;
    public final TextView textView;

    public StoryBirthdayActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflate before the lookups below, which only find views already attached to this layout.
        LayoutInflater.from(context).inflate(Layouts.storyBirthdayActionButton, this);
        setBackgroundResource(Drawables.actionButtonBackground);
        imageView = findViewById(ViewIds.image);
        textView = findViewById(ViewIds.text);
    }

    /**
     * Takes a drawable resource id, not a bitmap.
     */
    public final void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    public final void setText(int resId) {
        textView.setText(resId);
    }
}
