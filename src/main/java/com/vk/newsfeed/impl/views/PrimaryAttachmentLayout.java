/*
 * Measures its children to a width no wider than a cap, by default the smaller side of the
 * display, while the view itself takes the full width the parent offers. onLayout places the
 * children in a horizontally centered band of that width using FrameLayout-style gravity.
 * onMeasure stores the capped width in measuredContentWidth and onLayout reads it back, so every
 * layout relies on the measure pass before it. The children's height spec comes from the incoming
 * spec, from the layout params or from the content, as heightMatchContent selects.
 */
package com.vk.newsfeed.impl.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import kotlin.ranges.RangesKt;

/**
 * Компонент, ограничивающий ширину дочерних View меньшей стороной экрана
 * и располагающий их по центру
 */
public final class PrimaryAttachmentLayout extends FrameLayout {

  public static final Companion Companion = new Companion();

    /**
     * Cap on the children's width in pixels. It starts as the smaller of the display's width and
     * height, so a 1080x2400 display gives 1080. It is changed through setContentMaxWidth.
     */
    public int contentMaxWidth;
    /**
     * When true, children are measured with an unspecified height, whatever the incoming spec and
     * layout params say.
     */
    public boolean heightMatchContent;

    /**
     * Width given to the children in the last onMeasure; onLayout centers a band of exactly this
     * width.
     */
    public int measuredContentWidth;

    public PrimaryAttachmentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrimaryAttachmentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        contentMaxWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    public final int getContentMaxWidth() {
        return contentMaxWidth;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View child;
        int childCount = getChildCount();

        int parentLeft = getPaddingLeft();
        int parentTop = getPaddingTop();
        int parentWidth = right - left;
        int parentHeight = bottom - top;
        // Moves the band start so the content is centered: a parent 1440 wide with content 1080
        // gives (1440 - 1080) / 2 = 180 px past the left padding. The right padding is not
        // subtracted from the band.
        parentLeft = parentLeft + (parentWidth - measuredContentWidth) / 2;
        int parentRight = parentLeft + measuredContentWidth;
        int parentBottom = parentHeight - getPaddingBottom();

        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();

                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();

                int childLeft;
                int childTop;
                int gravity = lp.gravity;
                // -1 is FrameLayout's unset gravity and falls back to top-start, as FrameLayout
                // itself does.
                if (gravity == -1) {
                    gravity = Gravity.TOP | Gravity.START;
                }

                int layoutDirection = getLayoutDirection();
                // Start and end are resolved to left and right for the current layout direction,
                // so the horizontal switch only has to handle LEFT, RIGHT and CENTER_HORIZONTAL.
                final int absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection);
                final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

                switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                    case Gravity.CENTER_HORIZONTAL:
                        childLeft = (parentRight - parentLeft - width) / 2 +
                                parentLeft + lp.leftMargin - lp.rightMargin;
                        break;

                    case Gravity.RIGHT:
                        childLeft = parentRight - width - lp.rightMargin;
                        break;

                    case Gravity.LEFT:
                    default:
                        childLeft = parentLeft + lp.leftMargin;
                }

                switch (verticalGravity) {
                    case Gravity.CENTER_VERTICAL:
                        childTop = (parentBottom - parentTop - height) / 2 +
                                parentTop + lp.topMargin - lp.bottomMargin;
                        break;

                    case Gravity.BOTTOM:
                        childTop = parentBottom - height - lp.bottomMargin;
                        break;

                    case Gravity.TOP:
                    default:
                        childTop = parentTop + lp.topMargin;
                }

                child.layout(childLeft, childTop, childLeft + width, childTop + height);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Нужно в любом случае ограничить ширину
        measuredContentWidth = RangesKt.coerceAtMost(parentWidth, contentMaxWidth);
        // Children always get this exact width; for example, a parent of 1440 with a cap of 1080
        // yields EXACTLY 1080.
        int measuredContentWidthSpec = MeasureSpec.makeMeasureSpec(measuredContentWidth, MeasureSpec.EXACTLY);

        int measuredHeight;
        // Picks the height source: the content when heightMatchContent is set, otherwise the spec
        // size if the spec is exact, otherwise the raw layout params height, which may be the
        // WRAP_CONTENT or MATCH_PARENT constant, 0, or a pixel value.
        if (heightMatchContent) {
            measuredHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            if (heightMode == MeasureSpec.EXACTLY) {
                measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
            } else {
                measuredHeight = getLayoutParams().height;
            }
        }

        // Turns that value into the children's height spec: wrap is unbounded, match-parent is
        // capped at the content width, 0 gives an exact square of the content width, and any other
        // pixel value is exact. An exact incoming spec of size 0 also falls into the square case.
        switch (measuredHeight) {
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                measuredHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                break;

            case ViewGroup.LayoutParams.MATCH_PARENT:
                measuredHeight = MeasureSpec.makeMeasureSpec(measuredContentWidth, MeasureSpec.AT_MOST);
                break;

            case 0:
                // Высота равна ширине контента
                measuredHeight = measuredContentWidthSpec;
                break;

            default:
                measuredHeight = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
        }

        super.onMeasure(measuredContentWidthSpec, measuredHeight);

        // Reports the full parent width rather than the content width, so the side strips around
        // the centered band belong to this view; the height is whatever FrameLayout measured from
        // the children.
        setMeasuredDimension(parentWidth, getMeasuredHeight());
    }

    /**
     * Requests a new measure only when the value actually changes; setHeightMatchContent works the
     * same way.
     */
    public final void setContentMaxWidth(int value) {
        if (contentMaxWidth != value) {
            this.contentMaxWidth = value;
            requestLayout();
        }
    }

    public final void setHeightMatchContent(boolean value) {
        if (value != heightMatchContent) {
            heightMatchContent = value;
            requestLayout();
        }
    }

  public static final class Companion {
    private Companion() {
    }
  }
}
