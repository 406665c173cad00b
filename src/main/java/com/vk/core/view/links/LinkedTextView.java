/*
 * Wires a LinkHelper to this text view: touches go to the helper first, and the text view only
 * gets those it declines. The helper draws the pressed link's highlight either before or after the
 * text. After each layout, the helper receives the current padding offsets, which its hit test and
 * highlight rely on.
 */
package com.vk.core.view.links;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view whose link touch handling and drawing are handed to a LinkHelper bound to this view.
 */
public class LinkedTextView extends AppCompatTextView implements LinkHelper.LinkHost {

    private final LinkHelper linkHelper = new LinkHelper(this);
    private boolean drawHighlightInBackground;

    public LinkedTextView(Context context) {
        super(context);
        setDrawingCacheEnabled(false);
    }

    public LinkedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawingCacheEnabled(false);
    }

    public LinkedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDrawingCacheEnabled(false);
    }

    public void setOnLinkClickListener(View.OnClickListener onLinkClickListener) {
        linkHelper.setOnLinkClickListener(onLinkClickListener);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        linkHelper.updateOffsets(getLeftPaddingOffset(), getRightPaddingOffset());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the helper takes an event, super.onTouchEvent is not called, so text selection and
        // the view's own click handling do not see it.
        return linkHelper.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** Rounds the corners of the pressed link's highlight by radius (px). */
    public void setHighlightCornerRadius(int radius) {
        linkHelper.setHighlightCornerRadius(radius);
    }

    /** Draws the pressed link's highlight behind the text rather than over it. */
    public void setDrawHighlightInBackground(boolean drawHighlightInBackground) {
        this.drawHighlightInBackground = drawHighlightInBackground;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawing the highlight first puts it under the text glyphs; the other branch paints it
        // over them.
        if (drawHighlightInBackground) {
            linkHelper.onDraw(canvas);
            super.onDraw(canvas);
        } else {
            super.onDraw(canvas);
            linkHelper.onDraw(canvas);
        }
    }

    @Override
    public View getView() {
        // The helper reads this view's text and layout through this method, and redraws the view
        // when the pressed link changes.
        return this;
    }
}
