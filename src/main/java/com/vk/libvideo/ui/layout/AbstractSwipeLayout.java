/*
 * A frame that lets the video screens be dragged away, down, up or to the right, and keeps chosen
 * views clear of the system bars. onInterceptTouchEvent decides once per gesture whether a drag
 * starts, either from a SwipeableChild under the finger or from slop and direction checks.
 * onTouchEvent then moves every child, fades the background and volume with the drag's fraction,
 * and on release either springs back or reports a close. Insets are recorded in one shared Rect on
 * each pass and turned into padding according to each registered view's strategy.
 */
package com.vk.libvideo.ui.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Container of the video screens that is swiped away; a child that scrolls itself tells the
 * layout, through SwipeableChild, when a gesture on it is a swipe of the whole layout.
 */
public abstract class AbstractSwipeLayout extends FrameLayout {

    public AbstractSwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** A child whose own gestures may turn into a swipe of the layout. */
    public interface SwipeableChild {
        /** The current gesture pulls the child past its vertical end. */
        boolean isVerticalSwipeActive();

        /** The current gesture moves the child to the right. */
        boolean isHorizontalSwipeActive();
    }

    /** How a view registered with the layout is kept clear of the system bars. */
    public enum InsetStrategy {
        APPLY_LEFT_RIGHT_TOP,
        APPLY_LEFT_RIGHT_BOTTOM,
        /** The side and bottom bars only on a tablet held in landscape; else none. */
        APPLY_LEFT_RIGHT_BOTTOM_IF_TABLET_LANDSCAPE,
        IGNORE,
        /** The view takes the insets itself (dispatched to it unchanged). */
        PROVIDE_INSETS_TO_CHILD
    }

    /** Told of a drag of the whole layout: it starts, moves (0 at rest, 1 a full height away) and ends. */
    public interface SwipeListener {
        boolean canSwipe();

        void onSwipeStarted(boolean horizontal);

        void onSwipeMoved(float fraction);

        /** The finger was lifted; close tells the drag went past the closing distance. */
        void onSwipeReleased(boolean close);
    }

    /**
     * Lets property animations drive the volume through getVolume and setVolume.
     */
    public static final Property<AbstractSwipeLayout, Float> VOLUME = new Property<AbstractSwipeLayout, Float>(Float.class, "volume") {
        @Override
        public Float get(AbstractSwipeLayout layout) {
            return layout.getVolume();
        }

        @Override
        public void set(AbstractSwipeLayout layout, Float value) {
            layout.setVolume(value);
        }
    };

    /**
     * A release closes when the drag goes past one fifth of the layout's size: with a height of
     * 1000 px, anything beyond 200 px.
     */
    private static final int CLOSE_SHARE = 5;

    /**
     * Keyed by view, so adding the same view again replaces its strategy; LinkedHashMap keeps the
     * order in which views were added.
     */
    private final Map<View, InsetStrategy> insetViews = new LinkedHashMap<>();
    private final Map<View, InsetStrategy> insetChildren = new LinkedHashMap<>();
    /**
     * Only views added through addInsetChild are faded by setVideoViewsAlpha; a view added twice
     * appears twice here.
     */
    private final List<View> videoViews = new ArrayList<>();
    private final Rect systemWindowInsets = new Rect();
    private SwipeListener swipeListener;
    private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private float volume = 1f;
    private float backgroundAlpha = 1f;
    private float downX;
    private float downY;
    private boolean dragging;
    private boolean horizontal;

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    /**
     * A null view is ignored. requestApplyInsets makes a new view get padding on the next insets
     * pass.
     */
    public void addInsetView(View view, InsetStrategy strategy) {
        if (view != null) {
            insetViews.put(view, strategy);
            requestApplyInsets();
        }
    }

    /**
     * Its padding is set only from onApplyWindowInsets; applyInsets(strategy) looks at insetViews
     * alone.
     */
    public void addInsetChild(View view, InsetStrategy strategy) {
        if (view != null) {
            insetChildren.put(view, strategy);
            videoViews.add(view);
            requestApplyInsets();
        }
    }

    /**
     * Returns the Rect itself, not a copy; each insets pass overwrites it in place.
     */
    public Rect getSystemWindowInsets() {
        return systemWindowInsets;
    }

    public void setTouchSlop(int slop) {
        touchSlop = slop;
    }

    public float getVolume() {
        return volume;
    }

    /** The sound level that follows the drag; the dialog hands it to its player. */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public void setBackgroundAlpha(float alpha) {
        backgroundAlpha = alpha;
        if (getBackground() != null) {
            // Maps 0..1 onto the drawable's 0..255, so 0.5 becomes 127 after the cast truncates.
            getBackground().setAlpha((int) (alpha * 255));
        }
    }

    /** The background's alpha as 0..255. */
    public void setBackgroundAlpha(int alpha) {
        // For example, 128 becomes about 0.502 and maps back to 128.
        setBackgroundAlpha(alpha / 255f);
    }

    /** Applies the last insets again to the views added with [strategy]. */
    public void applyInsets(InsetStrategy strategy) {
        // There are no insets while the layout is detached, so nothing changes then.
        WindowInsets insets = getRootWindowInsets();
        if (insets == null) {
            return;
        }
        for (Map.Entry<View, InsetStrategy> entry : insetViews.entrySet()) {
            if (entry.getValue() == strategy) {
                // Padding comes from the Rect recorded on the last insets pass; the fresh insets
                // are used only for PROVIDE_INSETS_TO_CHILD.
                applyInsets(entry.getKey(), strategy, insets);
            }
        }
    }

    public void setVideoViewsAlpha(float alpha) {
        for (View view : videoViews) {
            view.setAlpha(alpha);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Must be recorded first, because every applyInsets call below reads its padding from this
        // Rect.
        systemWindowInsets.set(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        for (Map.Entry<View, InsetStrategy> entry : insetViews.entrySet()) {
            applyInsets(entry.getKey(), entry.getValue(), insets);
        }
        for (Map.Entry<View, InsetStrategy> entry : insetChildren.entrySet()) {
            applyInsets(entry.getKey(), entry.getValue(), insets);
        }
        // Views that were given insets here still get the normal dispatch through super.
        return super.onApplyWindowInsets(insets);
    }

    private void applyInsets(View view, InsetStrategy strategy, WindowInsets insets) {
        Rect r = systemWindowInsets;
        switch (strategy) {
            case APPLY_LEFT_RIGHT_TOP:
                // Keeps the view's own bottom padding; only the other three sides follow the bars.
                view.setPadding(r.left, r.top, r.right, view.getPaddingBottom());
                break;
            case APPLY_LEFT_RIGHT_BOTTOM:
                view.setPadding(r.left, view.getPaddingTop(), r.right, r.bottom);
                break;
            case APPLY_LEFT_RIGHT_BOTTOM_IF_TABLET_LANDSCAPE:
                Configuration config = getResources().getConfiguration();
                // A tablet here means a smallest width of at least 600 dp. Anywhere else the left,
                // right and bottom padding is set to 0, not left as it was.
                boolean tabletLandscape = config.smallestScreenWidthDp >= 600 && config.orientation == Configuration.ORIENTATION_LANDSCAPE;
                view.setPadding(tabletLandscape ? r.left : 0, view.getPaddingTop(), tabletLandscape ? r.right : 0, tabletLandscape ? r.bottom : 0);
                break;
            case PROVIDE_INSETS_TO_CHILD:
                view.dispatchApplyWindowInsets(insets);
                break;
            case IGNORE:
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // DOWN records the start point and resets the drag. The decision is made on a later MOVE
        // and then holds until the finger is lifted.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Nothing is decided again once a drag has started, or while the listener refuses
                // swipes.
                if (!dragging && swipeListener != null && swipeListener.canSwipe()) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    // The topmost visible swipeable child under the finger decides alone; the slop
                    // checks below are skipped.
                    SwipeableChild child = swipeableChildAt(event.getX(), event.getY());
                    if (child != null) {
                        dragging = child.isVerticalSwipeActive() || child.isHorizontalSwipeActive();
                        // Horizontal means the child reports only a horizontal swipe; if it
                        // reports neither, dragging stays false.
                        horizontal = !child.isVerticalSwipeActive();
                    } else if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                        dragging = true;
                        horizontal = false;
                    } else if (dx > touchSlop && dx > Math.abs(dy) * 2) {
                        dragging = true;
                        horizontal = true;
                    }
                    if (dragging) {
                        swipeListener.onSwipeStarted(horizontal);
                    }
                }
                break;
            default:
                break;
        }
        // Returning true takes the gesture from the children, so the rest of its events go to
        // onTouchEvent.
        return dragging;
    }

    private SwipeableChild swipeableChildAt(float x, float y) {
        // Walks from the last child down, so the child drawn on top is found first.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof SwipeableChild && child.getVisibility() == VISIBLE
                    && x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return (SwipeableChild) child;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drag, it claims only DOWN, so that the rest of a gesture no child took still
        // comes here.
        if (!dragging) {
            return event.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        // A leftward horizontal pull is held at 0; a vertical offset keeps its sign, so the layout
        // can go up or down.
        float offset = horizontal ? Math.max(0f, event.getX() - downX) : event.getY() - downY;
        // At least 1, so the division is safe before the first layout gives a size of 0.
        int size = Math.max(1, horizontal ? getWidth() : getHeight());
        // With a height of 1000 and dy of -300, the fraction is 0.3; it is capped at 1.
        float fraction = Math.min(1f, Math.abs(offset) / size);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < getChildCount(); i++) {
                    if (horizontal) {
                        getChildAt(i).setTranslationX(offset);
                    } else {
                        getChildAt(i).setTranslationY(offset);
                    }
                }
                // Background and volume fade together. At a fraction of 0.3 both drop to 0.7.
                setBackgroundAlpha(1f - fraction);
                setVolume(1f - fraction);
                swipeListener.onSwipeMoved(fraction);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // CANCEL never closes. On UP with a height of 1000, an offset of 250 is above 200
                // and closes.
                boolean close = event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset) > size / (float) CLOSE_SHARE;
                // When the layout stays, the children animate back and alpha and volume reset at
                // once. When it closes, the children stay where they are and the listener takes
                // over.
                if (!close) {
                    for (int i = 0; i < getChildCount(); i++) {
                        getChildAt(i).animate().translationX(0f).translationY(0f).start();
                    }
                    setBackgroundAlpha(1f);
                    setVolume(1f);
                }
                swipeListener.onSwipeReleased(close);
                break;
            default:
                break;
        }
        // Every event is consumed while this view handles the gesture.
        return true;
    }
}
