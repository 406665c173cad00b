/*
 * Lays out one row of clip previews. setClips stores the clips and the click listener, then calls
 * updateChildren. updateChildren shows as many ClipPreviewView children as there are columns,
 * capped by the number of clips. It reuses existing children, adds new ones when short and hides
 * any extras. onMeasure, onLayout and updateChildren all use getColumnCount and getItemWidth, so
 * the view's height matches its children's height. onSizeChanged reruns updateChildren. A tap on
 * child i opens clip i through the autoplay manager and the listener.
 */
package com.vk.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.vk.core.util.Screen;
import com.vk.dto.common.ClipVideoFile;
import com.vk.dto.shortvideo.Clips;
import com.vk.libvideo.autoplay.VideoAutoPlay;

import analytics.ClipsAnalytics;

import clipviews.ClipPreviewView;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

import com.vk.libvideo.autoplay.AutoPlayConfig;
import autoplay.AutoPlayManager;

import themes.TintableView;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;

import cliplaunch.ClipLaunchParams;
import clippreview.ClipPreviewLaunchParams;

public final class ClipsStaticView extends ViewGroup implements TintableView {
    public static final Companion Companion = new Companion(null);
    public static final int ITEM_SPACING = Screen.dp(8.0f);
    public static final int ITEM_WIDTH = Screen.dp(79.0f);
    /**
     * Clips already reported to the view tracker. setClips clears this list, so every clip of a
     * newly set group is reported again.
     */
    public final ArrayList<ClipVideoFile> clipFiles;
    public Function2<? super Integer, ? super ClipLaunchParams, Unit> clickListener;
    public Clips clips;
    /**
     * The lowest allowed column count, 4 by default. On narrow widths the items get narrower
     * rather than the view dropping columns.
     */
    public int minColumns;
    public String ref;

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public ClipsStaticView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public /* synthetic */ ClipsStaticView(Context context, AttributeSet attributeSet, int i13, int i14, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i14 & 2) != 0 ? null : attributeSet, (i14 & 4) != 0 ? 0 : i13);
    }

    public ClipsStaticView(Context context, AttributeSet attributeSet, int i13) {
        super(context, attributeSet, i13);
        this.minColumns = 4;
        this.clipFiles = new ArrayList<>();
        setMotionEventSplittingEnabled(false);
    }

    /**
     * Splits the width evenly between columns after subtracting the gaps between them. Example
     * with ITEM_WIDTH 158 px and ITEM_SPACING 16 px: a width of 1080 gives 6 columns and (1080 -
     * 80) / 6 = 166 px per item.
     */
    public final int getItemWidth(int i13) {
        int columnCount = getColumnCount(i13);
        return (i13 - ((columnCount - 1) * ITEM_SPACING)) / columnCount;
    }

    /**
     * Counts how many item-plus-gap slots fit, with a floor of minColumns. Example: 500 / 174
     * gives 2, which is raised to 4.
     */
    public final int getColumnCount(int i13) {
        return Math.max(this.minColumns, (int) Math.floor(((double) i13) / ((double) (ITEM_WIDTH + ITEM_SPACING))));
    }

    public final void setClips(Clips clips, Function2<? super Integer, ? super ClipLaunchParams, Unit> function2) {
        this.clipFiles.clear();
        this.clips = clips;
        this.clickListener = function2;
        updateChildren();
    }

    /**
     * The listener captures this preview so that a tap can use the preview's photo in the launch
     * parameters.
     */
    public final ClipPreviewView createClipView() {
        final ClipPreviewView clipView = new ClipPreviewView(getContext(), 0, null, 0, 14, null);
        clipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ClipsStaticView.onClipClicked(ClipsStaticView.this, clipView, view);
            }
        });
        return clipView;
    }

    /**
     * The tapped child's position is used as the clip index. This works because updateChildren
     * binds child i to item i. The listener is called only when clips are set, an item exists at
     * that index, the autoplay manager returns an instance and a listener is set. Otherwise the
     * tap is ignored.
     */
    public static final void onClipClicked(ClipsStaticView clipsStaticView, ClipPreviewView clipView, View view) {
        VideoAutoPlay videoAutoPlay;
        List<ClipVideoFile> items;
        Function2<? super Integer, ? super ClipLaunchParams, Unit> listener;
        int indexOfChild = clipsStaticView.indexOfChild(view);
        Clips currentClips = clipsStaticView.clips;
        if (currentClips == null || (items = currentClips.getItems()) == null) {
            videoAutoPlay = null;
        } else {
            ClipVideoFile clipVideoFile = (ClipVideoFile) CollectionsKt.getOrNull(items, indexOfChild);
            if (clipVideoFile != null) {
                videoAutoPlay = AutoPlayManager.Companion.getInstance().getAutoPlay(clipVideoFile);
            } else {
                videoAutoPlay = null;
            }
        }
        if (videoAutoPlay != null && (listener = clipsStaticView.clickListener) != null) {
            // The parameters are built from the preview's photo. The constructor mask leaves the
            // remaining arguments at their defaults.
            ClipPreviewLaunchParams launchParams = new ClipPreviewLaunchParams(clipView.getClipPhoto(), null, 0.0f, null, null, false, 60, null);
            launchParams.setAutoPlay(videoAutoPlay, AutoPlayConfig.CLIPS);
            listener.invoke(Integer.valueOf(indexOfChild), launchParams);
        }
    }

    public final String getRef() {
        return this.ref;
    }

    public final void setRef(String str) {
        this.ref = str;
    }

    /**
     * Places every child that is not GONE (8) in column index modulo columnCount, at the top of
     * the row. Example: column 2 with items 166 px wide and 16 px gaps starts at 2*166 + 2*16 =
     * 364.
     */
    @Override
    public void onLayout(boolean z13, int i13, int i14, int i15, int i16) {
        int i17 = 0;
        int width = i15 - i13;
        int columnCount = getColumnCount(width);
        int itemWidth = getItemWidth(width);
        // Example: 166 / 0.5642857 gives 294 px tall.
        int itemHeight = (int) (itemWidth / 0.5642857f);
        int childCount = getChildCount();
        while (i17 < childCount) {
            int i18 = i17 + 1;
            View childAt = getChildAt(i17);
            if (childAt.getVisibility() != 8) {
                int i19 = i17 % columnCount;
                int left = (i19 * itemWidth) + Math.max(0, i19 * ITEM_SPACING);
                childAt.layout(left, 0, left + itemWidth, itemHeight);
            }
            i17 = i18;
        }
    }

    /**
     * Uses the width from the spec whatever its mode. The height is exactly one item's height, so
     * the view is always a single row.
     */
    @Override
    public void onMeasure(int i13, int i14) {
        int size = View.MeasureSpec.getSize(i13);
        int itemWidth = getItemWidth(size);
        setMeasuredDimension(size, (int) (itemWidth / 0.5642857f));
    }

    public final void updateChildren() {
        ClipPreviewView clipView;
        int itemWidth = getItemWidth(getWidth());
        // clip previews keep a fixed width-to-height ratio
        int itemHeight = (int) (itemWidth / 0.5642857f);
        Clips currentClips = this.clips;
        // With no clips, children are hidden rather than removed, so a later setClips can reuse
        // them.
        if (currentClips == null || currentClips.getItems().isEmpty()) {
            int childCount = getChildCount();
            for (int i13 = 0; i13 < childCount; i13++) {
                getChildAt(i13).setVisibility(8);
            }
            return;
        }
        // 1073741824 is MeasureSpec.EXACTLY, so each child is measured at exactly the item size.
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(itemWidth, 1073741824);
        int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(itemHeight, 1073741824);
        // The number of clips to show. Example: 6 columns and 3 clips gives 3 visible previews.
        int min = Math.min(getColumnCount(getWidth()), currentClips.getItems().size());
        // When there are too few children, every existing child is rebound to the item at the same
        // index. New previews are then appended until the count reaches min.
        if (getChildCount() <= min) {
            int childCount2 = getChildCount();
            for (int i14 = 0; i14 < childCount2; i14++) {
                View childAt = getChildAt(i14);
                if (childAt instanceof ClipPreviewView) {
                    clipView = (ClipPreviewView) childAt;
                } else {
                    clipView = null;
                }
                if (clipView != null) {
                    bindClip(clipView, currentClips.getItems().get(i14));
                }
                childAt.setVisibility(0);
                childAt.measure(makeMeasureSpec, makeMeasureSpec2);
            }
            int childCount3 = getChildCount();
            if (childCount3 < min) {
                while (true) {
                    int i15 = childCount3 + 1;
                    ClipPreviewView createClipView = createClipView();
                    bindClip(createClipView, currentClips.getItems().get(childCount3));
                    addView(createClipView, itemWidth, itemHeight);
                    createClipView.setVisibility(0);
                    createClipView.measure(makeMeasureSpec, makeMeasureSpec2);
                    if (i15 >= min) {
                        return;
                    }
                    childCount3 = i15;
                }
            }
        } else if (getChildCount() > min) {
            for (int i16 = 0; i16 < min; i16++) {
                View childAt2 = getChildAt(i16);
                if (childAt2 instanceof ClipPreviewView) {
                    clipView = (ClipPreviewView) childAt2;
                } else {
                    clipView = null;
                }
                if (clipView != null) {
                    bindClip(clipView, currentClips.getItems().get(i16));
                }
                childAt2.setVisibility(0);
                childAt2.measure(makeMeasureSpec, makeMeasureSpec2);
            }
            int childCount4 = getChildCount();
            while (min < childCount4) {
                int i17 = min + 1;
                getChildAt(min).setVisibility(8);
                min = i17;
            }
        }
    }

    /**
     * Binds the image, duration and restricted flag. The view is reported only the first time a
     * clip appears after the last setClips. contains compares clips with equals.
     */
    public final void bindClip(ClipPreviewView clipView, ClipVideoFile clipVideoFile) {
        clipView.bind(clipVideoFile.image, clipVideoFile.duration, null, clipVideoFile.isRestricted(), null);
        if (!this.clipFiles.contains(clipVideoFile)) {
            ClipsAnalytics.getInstance().getViewTracker().trackView(clipVideoFile, this.ref, clipVideoFile.trackCode);
            this.clipFiles.add(clipVideoFile);
        }
    }

    /**
     * The column count and item width depend on the width, so the children must be rebound and
     * remeasured whenever the size changes.
     */
    @Override
    public void onSizeChanged(int i13, int i14, int i15, int i16) {
        super.onSizeChanged(i13, i14, i15, i16);
        updateChildren();
    }

    @Override
    public void updateTint() {
        // Passes the tint update to each ClipPreviewView child and skips any other child.
        ClipPreviewView clipView;
        int childCount = getChildCount();
        for (int i13 = 0; i13 < childCount; i13++) {
            View childAt = getChildAt(i13);
            if (childAt instanceof ClipPreviewView) {
                clipView = (ClipPreviewView) childAt;
            } else {
                clipView = null;
            }
            if (clipView != null) {
                clipView.updateTint();
            }
        }
    }
}
