package com.vk.im.ui.views.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.core.view.NestedScrollingChild2;
import androidx.core.view.NestedScrollingChildHelper;

import com.vk.im.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Acts as a nested scrolling parent through CoordinatorLayout and also as a child, so scroll and
 * fling events from descendants are handled here and then passed up to this view's own nested
 * scrolling parent.
 */
public final class NestedCoordinatorLayout extends CoordinatorLayout implements NestedScrollingChild2 {

    /**
     * All child-side dispatch goes through this helper, which holds this view as its owner; it
     * must exist before the constructor enables nested scrolling.
     */
    public final NestedScrollingChildHelper nestedScrollingHelper = new NestedScrollingChildHelper(this);

    public NestedCoordinatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public NestedCoordinatorLayout(
            Context context,
            AttributeSet attrs,
            @SuppressLint("PrivateResource")
            int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        // Child-side dispatch only happens while nested scrolling is enabled, so without this call
        // nothing would be forwarded to the outer parent.
        setNestedScrollingEnabled(true);
    }

    public NestedCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 2 drops the passed attributes and bit 4 replaces the style with the coordinator
        // style. For example, a mask of 4 keeps attrs but uses R.attr.coordinatorLayoutStyle. The marker
        // argument is ignored.
        this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? R.attr.coordinatorLayoutStyle : defStyleAttr);
    }

    /**
     * Dispatch a fling to the nested scrolling parent.
     *
     * @param velocityX Horizontal velocity of the attempted fling
     * @param velocityY Vertical velocity of the attempted fling
     * @param consumed  Whether any descendant consumed the fling
     * @return true if the nested scrolling parent consumed the fling
     */
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    /**
     * Dispatch a fling to the nested scrolling parent before it is processed here.
     *
     * @param velocityX Horizontal velocity of the attempted fling
     * @param velocityY Vertical velocity of the attempted fling
     * @return true if the nested scrolling parent consumed the fling
     */
    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * Dispatch one step of a drag motion to the nested scrolling parent before it is consumed here.
     *
     * @param dx             Horizontal scroll distance in pixels
     * @param dy             Vertical scroll distance in pixels
     * @param consumed       Output. The horizontal and vertical scroll distance consumed by the nested scrolling parent
     * @param offsetInWindow Optional. If not null, on return of the method this 2-length array is populated with the offset of
     *                       the view after performing the requested scroll.
     * @return true if the nested scrolling parent consumed the scroll distance
     */
    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    /**
     * Dispatch one step of a drag motion to the nested scrolling parent.
     *
     * @param dxConsumed     Horizontal scroll distance in pixels already consumed by this view
     * @param dyConsumed     Vertical scroll distance in pixels already consumed by this view
     * @param dxUnconsumed   Horizontal scroll distance in pixels not consumed by this view
     * @param dyUnconsumed   Vertical scroll distance in pixels not consumed by this view
     * @param offsetInWindow Optional. If not null, on return of the method this 2-length array is populated with the offset of
     *                       the view after performing the requested scroll.
     * @return true if the event was dispatched, false if it could not be dispatched.
     */
    @Override
    public boolean dispatchNestedScroll(
            int dxConsumed,
            int dyConsumed,
            int dxUnconsumed,
            int dyUnconsumed,
            int[] offsetInWindow
    ) {
        return nestedScrollingHelper.dispatchNestedScroll(
                dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                offsetInWindow
        );
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollingHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollingHelper.isNestedScrollingEnabled();
    }

    /**
     * Handles the fling here and always dispatches it to the nested scrolling parent as well.
     */
    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        boolean handled = super.onNestedFling(target, velocityX, velocityY, consumed);
        // The parent dispatch runs before the "||", so the outer parent sees the fling even when
        // this layout already handled it.
        return dispatchNestedFling(velocityX, velocityY, consumed) || handled;
    }

    /**
     * Handles the pre-fling here and always dispatches it to the nested scrolling parent as well.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        boolean handled = super.onNestedPreFling(target, velocityX, velocityY);
        // The same ordering applies here: the outer parent is always offered the pre-fling,
        // whatever this layout's behaviors returned.
        return dispatchNestedPreFling(velocityX, velocityY) || handled;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Fresh arrays stop this layout's share and the outer parent's share from overwriting each
        // other.
        int[] consumedSelf = {0, 0};
        super.onNestedPreScroll(target, dx, dy, consumedSelf);
        int[] consumedChildren = {0, 0};
        // The outer parent receives the full dx and dy rather than what remains after this
        // layout's share, so the same distance can be consumed twice.
        dispatchNestedPreScroll(dx, dy, consumedChildren, null);

        // The reported total is the sum of both shares. For example, 10 px here plus 5 px above,
        // against dy = 20, reports 15.
        consumed[0] = consumedSelf[0] + consumedChildren[0];
        consumed[1] = consumedSelf[1] + consumedChildren[1];
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        int[] consumedSelf = {0, 0};
        super.onNestedPreScroll(target, dx, dy, consumedSelf, type);
        int[] consumedChildren = {0, 0};
        // This typed form passes the touch or fling type through so the outer parent can separate
        // drags from flings.
        dispatchNestedPreScroll(dx, dy, consumedChildren, null, type);

        consumed[0] = consumedSelf[0] + consumedChildren[0];
        consumed[1] = consumedSelf[1] + consumedChildren[1];
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // Unconsumed distance goes up unchanged, so the outer parent can scroll whatever remains
        // after this layout's behaviors.
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null);
    }

    @Override
    public void onNestedScroll(
            View target,
            int dxConsumed,
            int dyConsumed,
            int dxUnconsumed,
            int dyUnconsumed,
            int type
    ) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null, type);
    }

    @Override
    public void onNestedScroll(
            View target,
            int dxConsumed,
            int dyConsumed,
            int dxUnconsumed,
            int dyUnconsumed,
            int type,
            int[] consumed
    ) {
        // Here the outer parent is called before super, in the reverse of the order used by the
        // other onNestedScroll overloads. Its consumption is not added to the consumed array.
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null, type);
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        boolean started = super.onStartNestedScroll(child, target, axes);
        // This starts a nested scroll upward regardless of whether super accepted it. The call is
        // made before the "||", so it always runs.
        return startNestedScroll(axes) || started;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        boolean started = super.onStartNestedScroll(child, target, axes, type);
        return startNestedScroll(axes, type) || started;
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        // This ends the outer nested scroll to match the start made in onStartNestedScroll.
        stopNestedScroll();
    }

    @Override
    public void onStopNestedScroll(View target, int type) {
        super.onStopNestedScroll(target, type);
        stopNestedScroll(type);
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        return nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    public boolean dispatchNestedScroll(
            int dxConsumed,
            int dyConsumed,
            int dxUnconsumed,
            int dyUnconsumed,
            int[] offsetInWindow,
            int type
    ) {
        return nestedScrollingHelper.dispatchNestedScroll(
                dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                offsetInWindow, type
        );
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollingHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollingHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollingHelper.stopNestedScroll();
    }

    @Override
    public void stopNestedScroll(int type) {
        nestedScrollingHelper.stopNestedScroll(type);
    }

    public boolean startNestedScroll(int axes, int type) {
        return nestedScrollingHelper.startNestedScroll(axes, type);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return nestedScrollingHelper.hasNestedScrollingParent(type);
    }
}
