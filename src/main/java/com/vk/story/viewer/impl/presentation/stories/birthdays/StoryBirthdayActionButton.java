/*
 * A frame layout that inflates its own child layout, sets its own background, and keeps the image
 * and text children so callers can set each of them by resource id.
 */
package com.vk.story.viewer.impl.presentation.stories.birthdays;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vk.im.R;

public final class StoryBirthdayActionButton extends FrameLayout {
    public final ImageView image;
    public final TextView text;

    public StoryBirthdayActionButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Inflating with this view as root attaches the children, so the findViewById lookups
        // below must run after this call.
        LayoutInflater.from(context).inflate(R.layout.story_birthday_action_button, this);
        setBackgroundResource(R.drawable.story_birthday_action_button_background);
        this.image = (ImageView) findViewById(R.id.image);
        this.text = (TextView) findViewById(R.id.text);
    }

    public final void setImage(int i) {
        this.image.setImageResource(i);
    }

    public final void setText(int i) {
        this.text.setText(i);
    }
}
