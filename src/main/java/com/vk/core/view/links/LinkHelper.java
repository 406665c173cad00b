package com.vk.core.view.links;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Handles the links (ClickableSpans) in the text of a host TextView: a touch that starts and ends
 * on the same link clicks it, and the pressed link is drawn highlighted.
 */
public class LinkHelper {

    /**
     * The view whose text holds the links.
     */
    public interface LinkHost {
        View getView();
    }

    private final LinkHost host;
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path highlightPath = new Path();
    private View.OnClickListener onLinkClickListener;
    private boolean canShowMessageOptions = true;
    private ClickableSpan pressedSpan;
    private int leftOffset;
    private int rightOffset;

    public LinkHelper(LinkHost host) {
        this.host = host;
        highlightPaint.setColor(Color.argb(0x33, 0x52, 0x8b, 0xcc));
    }

    /** Rounds the corners of the pressed link's highlight by radius (px); 0 draws square ones. */
    public void setHighlightCornerRadius(int radius) {
        highlightPaint.setPathEffect(radius > 0 ? new CornerPathEffect(radius) : null);
    }

    /**
     * Called after a link was clicked.
     */
    public void setOnLinkClickListener(View.OnClickListener onLinkClickListener) {
        this.onLinkClickListener = onLinkClickListener;
    }

    /**
     * When false, a touch outside the links is kept by the view, so its parent gets no long press
     * to show the message options.
     */
    public void setCanShowMessageOptions(boolean canShowMessageOptions) {
        this.canShowMessageOptions = canShowMessageOptions;
    }

    /**
     * The horizontal offsets of the text beyond the view's padding (compound drawables and the
     * like), as the host's layout pass measures them.
     */
    public void updateOffsets(int left, int right) {
        leftOffset = left;
        rightOffset = right;
    }

    /**
     * Returns true when the event was on a link (or kept for the view).
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                pressedSpan = findSpan(event.getX(), event.getY());
                host.getView().invalidate();
                return pressedSpan != null || !canShowMessageOptions;
            }
            case MotionEvent.ACTION_UP: {
                ClickableSpan pressed = pressedSpan;
                pressedSpan = null;
                host.getView().invalidate();
                if (pressed != null && pressed == findSpan(event.getX(), event.getY())) {
                    pressed.onClick(host.getView());
                    if (onLinkClickListener != null) {
                        onLinkClickListener.onClick(host.getView());
                    }
                    return true;
                }
                return pressed != null || !canShowMessageOptions;
            }
            case MotionEvent.ACTION_MOVE:
                return pressedSpan != null || !canShowMessageOptions;
            case MotionEvent.ACTION_CANCEL:
                if (pressedSpan != null) {
                    pressedSpan = null;
                    host.getView().invalidate();
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Draws the highlight of the pressed link over the text.
     */
    public void onDraw(Canvas canvas) {
        TextView textView = textView();
        if (pressedSpan == null || textView == null || textView.getLayout() == null
                || !(textView.getText() instanceof Spanned)) {
            return;
        }
        Spanned text = (Spanned) textView.getText();
        int start = text.getSpanStart(pressedSpan);
        int end = text.getSpanEnd(pressedSpan);
        if (start < 0 || end < 0) {
            return;
        }
        highlightPath.reset();
        textView.getLayout().getSelectionPath(start, end, highlightPath);
        canvas.save();
        canvas.translate(textView.getPaddingLeft() + leftOffset, textView.getTotalPaddingTop());
        canvas.drawPath(highlightPath, highlightPaint);
        canvas.restore();
    }

    public boolean isLinkPressed() {
        return pressedSpan != null;
    }

    private TextView textView() {
        View view = host.getView();
        return view instanceof TextView ? (TextView) view : null;
    }

    private ClickableSpan findSpan(float x, float y) {
        TextView textView = textView();
        if (textView == null || !(textView.getText() instanceof Spanned)) {
            return null;
        }
        Layout layout = textView.getLayout();
        if (layout == null) {
            return null;
        }
        int localX = (int) x - textView.getPaddingLeft() - leftOffset + textView.getScrollX();
        int localY = (int) y - textView.getTotalPaddingTop() + textView.getScrollY();
        if (localY < 0 || localY > layout.getHeight()) {
            return null;
        }
        int line = layout.getLineForVertical(localY);
        if (localX < layout.getLineLeft(line) || localX > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, localX);
        ClickableSpan[] spans = ((Spanned) textView.getText()).getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
