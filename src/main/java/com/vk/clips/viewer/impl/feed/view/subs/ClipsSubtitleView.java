/*
 * Renders subtitle cues as one rounded, padded text box pinned inside the player's subtitle frame.
 * The constructor builds the inner TextView, sets its size, padding and margin from resources,
 * paints it with the base class's default colours and starts it hidden through
 * setRenderItems(null). The base class calls setRenderItems with the current cues; the view joins
 * their text into lines, shows or hides the box, and animates the change with a shared 100 ms
 * AutoTransition.
 */
package com.vk.clips.viewer.impl.feed.view.subs;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vk.core.extensions.ViewExtKt;
import com.vk.core.util.Screen;
import com.vk.core.view.TextViewMultilineWrapContent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import one.video.player.model.text.SubtitleRenderItem;
import one.video.ux.text.BaseSubtitleView;

import com.vk.im.R;
import androidx.transition.TransitionManager;
import androidx.transition.AutoTransition;

public final class ClipsSubtitleView extends BaseSubtitleView {
    public final TextView textView;
    public final AutoTransition transition;

    public ClipsSubtitleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0, 0);
        this.textView = new TextViewMultilineWrapContent(context, attributeSet);
        AutoTransition transition = new AutoTransition();
        transition.setDuration(100L);
        this.transition = transition;
        // The bottom margin comes from a resource, so it keeps the box clear of the screen's lower
        // edge by a size set per configuration.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = 8388691;
        layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.clips_subtitle_bottom_margin);
        this.textView.setLayoutParams(layoutParams);
        int horizontalPadding = Screen.dp(8);
        int bottomPadding = Screen.dp(4);
        this.textView.setPadding(horizontalPadding, Screen.dp(2), horizontalPadding, bottomPadding);
        // This must come after textView is assigned, because setColors writes straight into it.
        setColors(getDefaultTextColor(), getDefaultBackgroundColor());
        this.textView.setTextSize(0, getResources().getDimension(R.dimen.clips_subtitle_text_size));
        // Clears the text and hides the box, so nothing shows until the first cues arrive.
        setRenderItems(null);
        addView(this.textView);
    }

    public final void cancelTransitions() {
        TransitionManager.endTransitions(this);
    }

    public void setColors(int textColor, int backgroundColor) {
        this.textView.setTextColor(textColor);
        float radius = Screen.dp(8);
        // RoundRectShape reads the radii as x and y pairs for the four corners, so eight equal
        // values give every corner the same 8 dp curve; the null inner rectangle makes the shape
        // solid.
        float[] radii = new float[8];
        for (int i = 0; i < 8; i++) {
            radii[i] = radius;
        }
        // A new drawable is built on each call, so a colour change never alters a background
        // already in use.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        shapeDrawable.getPaint().setColor(backgroundColor);
        this.textView.setBackground(shapeDrawable);
    }

    public final TextView getTextView() {
        return this.textView;
    }

    @Override
    public void setRenderItems(List<SubtitleRenderItem> list) {
        CharSequence text = null;
        if (list != null) {
            Collection<CharSequence> lines = new ArrayList<>();
            for (SubtitleRenderItem item : list) {
                // One trailing newline is stripped from each cue, and cues with no text are
                // skipped. For example, the cues "Hello\n" and "World" become the lines "Hello"
                // and "World".
                CharSequence itemText = item.getCue().text;
                CharSequence line = itemText != null ? StringsKt.removeSuffix(itemText, "\n") : null;
                if (line != null) {
                    lines.add(line);
                }
            }
            // A limit of -1 means no line is ever cut, so all cues are shown. With the example
            // above the result is "Hello\nWorld". An empty list gives "", which hides the box just
            // as null does.
            text = CollectionsKt.joinToString(lines, "\n", "", "", -1, "...", null);
        }
        boolean isEmpty = false;
        if (text == null || text.length() == 0) {
            isEmpty = true;
        }
        if (isEmpty) {
            ViewExtKt.hide(this.textView);
        } else {
            ViewExtKt.show(this.textView);
        }
        this.textView.setText(text);
        // Running transitions are ended before a new one starts, so rapid cue updates don't pile
        // animations onto the same view.
        cancelTransitions();
        TransitionManager.beginDelayedTransition(this, this.transition);
    }
}
