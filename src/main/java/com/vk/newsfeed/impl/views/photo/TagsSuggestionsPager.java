/*
 * Shows tag suggestions as a horizontal carousel on RecyclerView that moves one page at a time.
 * The constructor wires up an adapter, a horizontal layout manager that sizes each child to the
 * view width minus spacing, and a PagerSnapHelper. A scroll listener turns changes of the snapped
 * page into page-change callbacks. Data and listeners go straight to the adapter, while setItemsAt
 * jumps to a page and a posted task corrects the snap once views are laid out. A gesture detector
 * watches touches so the parent can take over vertical drags, and width changes re-snap to the
 * last reported page.
 */
package com.vk.newsfeed.impl.views.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.vk.core.util.Screen;
import com.vk.dto.newsfeed.entries.TagsSuggestions;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import xsna.OnButtonsClickListener;
import xsna.OnPhotoTagConfirmChangeListener;
import xsna.TagsSuggestionsAdapter;
import xsna.TagsSuggestionsState;

public final class TagsSuggestionsPager extends RecyclerView {
    public final TagsSuggestionsAdapter adapter;
    public final PagerLayoutManager layoutManager;
    public final PagerSnapHelper snapHelper;
    /**
     * Last snapped adapter position seen by PageScrollListener; it starts at -1 so the first real
     * snap counts as a change.
     */
    public int currentPosition;
    /**
     * Fed every event in onInterceptTouchEvent; its listener returns true only for a mostly
     * vertical drag step.
     */
    public final GestureDetector gestureDetector;
    /**
     * May be null; set through setOnPageChangeListener and read only by PageScrollListener.
     */
    public OnPageChangeListener pageChangeListener;

    public interface OnPageChangeListener {
        void onPageChanged(int position);
    }

    /**
     * Compares the snapped position with currentPosition after every scroll step and notifies only
     * on a change, so a drag that stays on one page sends nothing; a -1 from findSnapPosition also
     * counts as a change.
     */
    public final class PageScrollListener extends RecyclerView.OnScrollListener {
        public PageScrollListener() {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            TagsSuggestionsPager pager = TagsSuggestionsPager.this;
            int position = TagsSuggestionsPager.accessFindSnapPosition(pager, TagsSuggestionsPager.accessSnapHelper(pager));
            // E.g. currentPosition 0 and the snap view now at adapter position 1: the field
            // becomes 1 and the listener gets onPageChanged(1).
            if (TagsSuggestionsPager.accessCurrentPosition(TagsSuggestionsPager.this) != position) {
                TagsSuggestionsPager.accessSetCurrentPosition(TagsSuggestionsPager.this, position);
                OnPageChangeListener listener = TagsSuggestionsPager.accessPageChangeListener(TagsSuggestionsPager.this);
                if (listener != null) {
                    listener.onPageChanged(position);
                }
            }
        }
    }

    public static final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        public final int touchSlop;

        public SwipeGestureListener(Context context) {
            super();
            // Scaled to the display density, so the threshold is in pixels for this device.
            this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        // Reports a mostly vertical drag that is longer than the touch slop
        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
            // distanceX and distanceY are the offsets since the previous onScroll callback, so
            // each step is tested alone; e.g. dx 3, dy -12 with slop 8 gives 12 > 3 and 12 > 8,
            // true.
            float absDistanceY = Math.abs(distanceY);
            return absDistanceY > Math.abs(distanceX) && absDistanceY > ((float) this.touchSlop);
        }
    }

    /**
     * Horizontal LinearLayoutManager that measures its children to fixed page sizes instead of
     * their own layout params; spacing and maxSize come from the pager's setters.
     */
    public static final class PagerLayoutManager extends LinearLayoutManager {

        public int spacing;

        public int maxSize;

        public PagerLayoutManager(Context context) {
            // Orientation 0 is horizontal, not reversed; maxSize starts at Integer.MAX_VALUE, so
            // height is uncapped until setMaxWidth is called.
            super(context, 0, false);
            this.maxSize = Integer.MAX_VALUE;
        }

        @Override
        public void measureChildWithMargins(View view, int i, int i2) {
            // Routed through measurePage so every child gets the page size; the used-space
            // arguments are not applied.
            measurePage(view, i, i2);
        }

        public void measurePage(View view, int i, int i2) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Page width is getWidth() minus spacing on both sides, e.g. 1080 - 2 * 24 = 1032.
            int pageWidth = getWidth() - (this.spacing * 2);
            // 1073741824 is MeasureSpec.EXACTLY; on a phone in portrait the height spec reuses the
            // width spec, which gives square pages.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(pageWidth, 1073741824);
            int heightSpec = widthSpec;
            if (Screen.isLandscape(view.getContext()) || Screen.isTablet(view.getContext())) {
                // In landscape or on a tablet, maxSize caps the height: pageWidth 1032 and maxSize
                // 600 give a 1032x600 page; with the default Integer.MAX_VALUE the page stays
                // square.
                heightSpec = View.MeasureSpec.makeMeasureSpec(Math.min(pageWidth, this.maxSize), 1073741824);
            }
            // Skips view.measure when the current measurement already fits both specs, keeping
            // cached sizes across layout passes.
            if (shouldMeasurePage(view, widthSpec, heightSpec, layoutParams)) {
                view.measure(widthSpec, heightSpec);
            }
        }

        /**
         * The stored value bounds page height in measurePage, and only in landscape or on tablets;
         * requestLayout applies it on the next pass.
         */
        public final void setMaxWidth(int i) {
            this.maxSize = i;
            requestLayout();
        }

        /**
         * Spacing is subtracted twice from the width, once for each side; requestLayout remeasures
         * the pages with it.
         */
        public final void setSpacing(int i) {
            this.spacing = i;
            requestLayout();
        }

        private final boolean shouldMeasurePage(View view, int widthSpec, int heightSpec, RecyclerView.LayoutParams layoutParams) {
            // Any one condition forces a remeasure: a pending layout request, a disabled
            // measurement cache, or a width or height that no longer fits its spec.
            if (view.isLayoutRequested() || !isMeasurementCacheEnabled() || !isMeasurementUpToDate(view.getWidth(), widthSpec, layoutParams.width) || !isMeasurementUpToDate(view.getHeight(), heightSpec, layoutParams.height)) {
                return true;
            }
            return false;
        }

        /**
         * Tells whether a current size still fits a spec. A positive explicit layout size must
         * match exactly; otherwise the mode decides: Integer.MIN_VALUE (AT_MOST) needs size >=
         * measured, 0 (UNSPECIFIED) always fits, and EXACTLY needs equality. E.g. measured 1032 is
         * up to date with EXACTLY 1032 but not with EXACTLY 1000.
         */
        private final boolean isMeasurementUpToDate(int measuredSize, int spec, int layoutSize) {
            int mode = View.MeasureSpec.getMode(spec);
            int size = View.MeasureSpec.getSize(spec);
            if (layoutSize > 0 && measuredSize != layoutSize) {
                return false;
            }
            if (mode != Integer.MIN_VALUE) {
                if (mode == 0) {
                    return true;
                }
                if (mode != 1073741824) {
                    return false;
                }
                return size == measuredSize;
            }
            return size >= measuredSize;
        }
    }

    public TagsSuggestionsPager(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        // Kotlin default-argument bridge: bit 2 replaces attributeSet with null and bit 4 replaces
        // the style argument with 0.
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    /**
     * Static accessors let the inner PageScrollListener read and write the pager's private state.
     */
    public static final PagerSnapHelper accessSnapHelper(TagsSuggestionsPager tagsSuggestionsPager) {
        return tagsSuggestionsPager.snapHelper;
    }

    public static final int accessFindSnapPosition(TagsSuggestionsPager tagsSuggestionsPager, SnapHelper snapHelper) {
        return tagsSuggestionsPager.findSnapPosition(snapHelper);
    }

    public static final OnPageChangeListener accessPageChangeListener(TagsSuggestionsPager tagsSuggestionsPager) {
        return tagsSuggestionsPager.pageChangeListener;
    }

    public static final int accessCurrentPosition(TagsSuggestionsPager tagsSuggestionsPager) {
        return tagsSuggestionsPager.currentPosition;
    }

    public static final void accessSetCurrentPosition(TagsSuggestionsPager tagsSuggestionsPager, int i) {
        tagsSuggestionsPager.currentPosition = i;
    }

    /**
     * These listener and state setters pass straight through to the adapter.
     */
    public final void setOnButtonsClickListener(OnButtonsClickListener onButtonsClickListener) {
        this.adapter.setOnButtonsClickListener(onButtonsClickListener);
    }

    public final void setState(TagsSuggestionsState tagsSuggestionsState) {
        this.adapter.setState(tagsSuggestionsState);
    }

    /**
     * Forwards to setMaxWidth on the layout manager, whose value caps page height in landscape or
     * on tablets.
     */
    public final void setMaxHeight(int i) {
        this.layoutManager.setMaxWidth(i);
    }

    public final void setSpacingSize(int i) {
        this.layoutManager.setSpacing(i);
    }

    /**
     * scrollToPosition jumps without animation; the posted correction then scrolls by whatever
     * distance the snap helper still computes for that page.
     */
    private final void setCurrentItemPosition(int i) {
        scrollToPosition(i);
        scrollToSnapPosition(this.snapHelper, i);
    }

    public final void setOnPhotoTagConfirmChangeListener(OnPhotoTagConfirmChangeListener onPhotoTagConfirmChangeListener) {
        this.adapter.setOnPhotoTagConfirmChangeListener(onPhotoTagConfirmChangeListener);
    }

    public final void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.pageChangeListener = onPageChangeListener;
    }

    /**
     * Returns the adapter position of the view the snap helper would settle on, or -1 when it
     * finds none, e.g. when no children are attached.
     */
    public final int findSnapPosition(SnapHelper snapHelper) {
        View snapView = snapHelper.findSnapView(this.layoutManager);
        return snapView == null ? -1 : this.layoutManager.getPosition(snapView);
    }

    /**
     * Computed from the laid-out views on each call, so it can differ from currentPosition until
     * the next onScrolled.
     */
    public final int getCurrentItemPosition() {
        return findSnapPosition(this.snapHelper);
    }

    /**
     * Items are set before scrolling so that position i refers to the new list.
     */
    public final void setItemsAt(List<TagsSuggestions.Item> list, int i) {
        this.adapter.setItems(list);
        setCurrentItemPosition(i);
    }

    /**
     * Posted so it runs after the pending layout from scrollToPosition or a resize; it returns
     * quietly if the target view is not laid out, no distance is given, or the page already sits
     * on the snap point.
     */
    public final void scrollToSnapPosition(final SnapHelper snapHelper, final int position) {
        post(new Runnable() {
            @Override
            public final void run() {
                View view = TagsSuggestionsPager.this.layoutManager.findViewByPosition(position);
                if (view == null) {
                    return;
                }
                int[] distance = snapHelper.calculateDistanceToFinalSnap(TagsSuggestionsPager.this.layoutManager, view);
                if (distance == null) {
                    return;
                }
                int dx = distance[0];
                int dy = distance[1];
                if (dx == 0 && dy == 0) {
                    return;
                }
                // scrollBy dispatches onScrolled, so PageScrollListener updates currentPosition
                // from the corrected layout.
                TagsSuggestionsPager.this.scrollBy(dx, dy);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // The detector sees every intercepted event, including ones the superclass takes.
        boolean intercepted = super.onInterceptTouchEvent(motionEvent);
        boolean verticalScroll = this.gestureDetector.onTouchEvent(motionEvent);
        ViewParent parent = getParent();
        // When the step is not vertical, the parent is barred from intercepting, so horizontal
        // swipes stay in the pager; this is decided again on every event.
        if (parent != null) {
            // Let the parent take over vertical scrolls
            parent.requestDisallowInterceptTouchEvent(!verticalScroll);
        }
        return intercepted;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skipped on first layout, when oldw is 0, and for height-only changes; after a width
        // change the pages are resized, so the last reported page is snapped again.
        if (oldw == 0 || oldw == w) {
            return;
        }
        scrollToSnapPosition(this.snapHelper, this.currentPosition);
    }

    public TagsSuggestionsPager(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public TagsSuggestionsPager(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.adapter = new TagsSuggestionsAdapter();
        this.layoutManager = new PagerLayoutManager(context);
        this.snapHelper = new PagerSnapHelper();
        this.currentPosition = -1;
        this.gestureDetector = new GestureDetector(context, new SwipeGestureListener(context));
        setLayoutManager(this.layoutManager);
        setAdapter(this.adapter);
        // The scroll listener and the snap helper are attached after the layout manager and
        // adapter; nested scrolling is off so the pager sends no nested-scroll events to a parent.
        addOnScrollListener(new PageScrollListener());
        setNestedScrollingEnabled(false);
        this.snapHelper.attachToRecyclerView(this);
    }
}
