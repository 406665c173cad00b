/*
 * A frame layout that inflates its own content into itself and sets its own background. It exposes
 * setters that fill the inflated image and text from resource ids.
 */
package com.vk.stories.birthdays;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vk.im.R;

public final class StoryBirthdayActionButton extends FrameLayout {

    public final ImageView imageView;
    public final TextView textView;

    public StoryBirthdayActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated views here, so the lookups below can find
        // them.
        LayoutInflater.from(context).inflate(R.layout.story_birthday_action_button, this);
        setBackgroundResource(R.drawable.story_birthday_action_button_background);
        imageView = findViewById(R.id.image);
        textView = findViewById(R.id.text);
    }

    /**
     * Both setters take resource ids, not bitmaps or strings.
     */
    public final void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    public final void setText(int resId) {
        textView.setText(resId);
    }
}
