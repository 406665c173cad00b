/*
 * Editable poster text field that hands constants, text color, mention parsing and mention
 * selection changes to a PosterEditTextDelegate built around this view.
 */
package com.vk.newsfeed.impl.views.poster;

import android.content.Context;
import android.util.AttributeSet;

import com.vk.dto.newsfeed.entries.Poster;
import com.vk.common.view.SelectionChangeEditText;

import xsna.MentionsTextHost;

public class PosterEditText extends SelectionChangeEditText implements MentionsTextHost {
    public final PosterEditTextDelegate delegate;

    public PosterEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.delegate = new PosterEditTextDelegate(this);
    }

    public void setConstants(Poster.Constants constants) {
        this.delegate.setConstants(constants);
    }

    @Override
    public void setTextColor(int i) {
        // The superclass applies the color first, then the delegate receives the same value.
        super.setTextColor(i);
        this.delegate.setTextColor(i);
    }

    public void setWithMentionsParsing(boolean z) {
        this.delegate.setWithMentionsParsing(z);
    }

    @Override
    public void onMentionsSelectionChanged(int i) {
        // Mention selection changes reach the delegate through its general selection handler.
        this.delegate.onSelectionChanged(i);
    }
}
