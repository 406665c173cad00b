/*
 * Text view showing a title plus an optional date prefixed with " · ". On every measure it asks
 * TitleDateFormatter to build the displayed text for the available width.
 */
package com.vk.newsfeed.impl.recycler.holders.dzen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.vk.extensions.ViewExtensions;

import common.TimeFormatter;
import common.TitleDateFormatter;
import com.vk.im.R;

public final class TextViewWithDate extends AppCompatTextView {

    public final TitleDateFormatter formatter;

    public TextViewWithDate(final Context context,
                            final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewWithDate(final Context context,
                            final AttributeSet attrs,
                            final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The formatter is given this view and enabled before the date style is applied.
        formatter = new TitleDateFormatter(this);
        formatter.setEnabled(true);

        ViewExtensions.applyStyle(this, R.style.dateText);
    }

    public final String formatDate(final int date) {
        return " · " + TimeFormatter.formatDate(date, getResources());
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);

        // The text is rebuilt from the width spec's size before super.onMeasure, so the measured
        // size reflects the text built for that width.
        setText(formatter.build(width, 1));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void setTitle(final CharSequence title) {
        formatter.setTitle(title);
    }

    public final void setDate(final int date) {
        // A date of zero or below is ignored, which leaves any earlier date in the formatter
        // unchanged.
        if (date > 0) {
            formatter.setDate(formatDate(date));
        }
    }
}
