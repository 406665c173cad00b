/*
 * Shows a horizontally scrolling row of finance items, each inflated from one layout and bound
 * from an Element. setItems records the list, and bindItems grows or shrinks the row's child views
 * to match it, then hands each element to the ItemViewHolder kept in that child's tag, which
 * chooses between a shimmer placeholder and the real title, subtitle, icon and badge. Icons go
 * through one image controller per icon container, created on first use and kept in
 * imageControllers. A tap becomes the child's index and is looked up in items before it reaches
 * the listener. onMeasure measures the row at its natural width first and stretches the narrow
 * items by weight when the row is narrower than the view; draw, layout and measure times go to an
 * optional dispatcher.
 */
package com.vk.superapp.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.vk.core.apps.BuildInfo;
import com.vk.core.extensions.ViewExtKt;
import com.vk.core.ui.image.VKImageController;
import com.vk.core.util.Screen;
import com.vk.superapp.api.dto.app.WebImage;
import com.vk.superapp.api.dto.app.WebImageSize;
import com.vk.superapp.ui.shimmer.Shimmer;
import com.vk.superapp.ui.shimmer.ShimmerFrameLayout;
import com.vk.superapp.ui.widgets.scroll.Element;
import com.vk.superapp.ui.widgets.scroll.VkPayElement;

import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;
import com.vk.im.R;
import androidx.core.content.ContextCompat;
import com.vk.core.extensions.ContextExt;
import xsna.CounterBinder;
import kotlin.jvm.internal.DefaultConstructorMarker;
import xsna.ImageHolder;
import kotlin.jvm.internal.Intrinsics;
import xsna.PerfClock;
import kotlin.text.StringsKt;
import xsna.ViewPerformanceDispatcher;

public final class FintechScrollView extends HorizontalScrollView {
    /**
     * Shared by every item to pick bundled icon resources and the icon color.
     */
    public static final IconResolver iconResolver;
    public static final int itemMarginStart;
    public static final int gapSize;
    public static final int imageSize;
    public static final int iconGuidelineEnd;
    public static final int textGuidelineEnd;
    /**
     * Corner radius read by the outline provider that clips each item's icon container.
     */
    public static final float outlineRadius;
    public static final int placeholderWidth;

    /**
     * applyPadding subtracts these four inner paddings from the insets it is asked for, and
     * applyPadding$default adds them back for a side that keeps its current value. The constructor
     * sets only top and right, so left and bottom start at 0.
     */
    public int innerPaddingBottom;
    public int innerPaddingLeft;
    public final int innerPaddingRight;
    public final int innerPaddingTop;
    /**
     * Optional; when set, a VK Pay item with a visible balance shows the formatted balance instead
     * of its title.
     */
    public BalanceFormatter balanceFormatter;
    /**
     * The only direct child of this scroll view; the item views live here in list order.
     */
    public final LinearLayout itemsContainer;
    public OnItemClickListener onItemClickListener;
    /**
     * Keyed by icon container, so rebinding a reused item view reuses its controller instead of
     * adding another image view to the container.
     */
    public final HashMap<View, VKImageController<View>> imageControllers = new HashMap<>();
    /**
     * The list last accepted by setItems; clicks resolve their child index against it, so it has
     * to match what bindItems bound.
     */
    public List<? extends Element> items = CollectionsKt.emptyList();
    /**
     * Optional receiver of measure, layout and draw durations; null turns reporting off.
     */
    public ViewPerformanceDispatcher viewPerformanceDispatcher;

    /**
     * Holds no state; one instance is shared through the static iconResolver.
     */
    public static final class IconResolver {
        public IconResolver() {
        }

        public IconResolver(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public static final int access$resolveCounterColor(IconResolver iconResolver, Context context) {
            return iconResolver.resolveCounterColor(context);
        }

        public static final Integer access$resolveIconRes(IconResolver iconResolver, Element element) {
            return iconResolver.resolveIconRes(element);
        }

        /**
         * Reads the icon_color attribute from the given context's theme, so the color follows that
         * context.
         */
        public final int resolveCounterColor(Context context) {
            return ContextExt.getAttrColor(context, R.attr.icon_color);
        }

        /**
         * Only two element IDs map to bundled drawables; any other ID, null included, gives null,
         * and the item then depends on the element's own image.
         */
        public final Integer resolveIconRes(Element element) {
            String id = element.getId();
            if (Intrinsics.areEqual(id, "hb_vk_pay")) {
                return Integer.valueOf(R.drawable.ic_vk_pay);
            }
            if (Intrinsics.areEqual(id, "hb_coupons")) {
                return Integer.valueOf(R.drawable.ic_coupons);
            }
            return null;
        }
    }

    /**
     * Caches the subviews of one inflated item; it is stored as the item view's tag and reused by
     * every later bindItems pass.
     */
    public final class ItemViewHolder {
        public final View itemView;
        public final TextView titleView;
        public final TextView subtitleView;
        public final Guideline guideline;
        public final FrameLayout iconContainer;
        public final TextView badgeTextView;
        public final ImageView badgeImageView;
        public final TextView counterTextView;
        public final ImageView counterImageView;
        public final ShimmerFrameLayout shimmerLayout;
        public final View placeholderView;

        /**
         * Runs once per inflated view: clips the icon container to a rounded outline, configures
         * the shimmer and gives the placeholder its fixed width.
         */
        public ItemViewHolder(View view) {
            this.itemView = view;
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.subtitleView = (TextView) view.findViewById(R.id.subtitle);
            this.guideline = (Guideline) view.findViewById(R.id.guideline);
            this.iconContainer = (FrameLayout) view.findViewById(R.id.icon_container);
            this.badgeTextView = (TextView) view.findViewById(R.id.badge_text);
            this.badgeImageView = (ImageView) view.findViewById(R.id.badge_image);
            this.counterTextView = (TextView) view.findViewById(R.id.counter_text);
            this.counterImageView = (ImageView) view.findViewById(R.id.counter_image);
            this.shimmerLayout = (ShimmerFrameLayout) view.findViewById(R.id.shimmer);
            this.placeholderView = view.findViewById(R.id.placeholder);
            // The outline shapes the drawn icon only while clipping is on; otherwise the outline
            // affects just the shadow.
            this.iconContainer.setClipToOutline(true);
            this.iconContainer.setOutlineProvider(FintechScrollView.access$createOutlineProvider(FintechScrollView.this));
            // The shimmer starts by itself, has a fully transparent base and an opaque highlight,
            // takes both colors from theme attributes and has a fixed 108 by 48 dp size.
            this.shimmerLayout.setShimmer(((Shimmer.ColorHighlightBuilder) ((Shimmer.ColorHighlightBuilder) new Shimmer.ColorHighlightBuilder().setAutoStart(true).setBaseAlpha(0.0f).setBaseColor(ContextExt.getAttrColor(FintechScrollView.this.getContext(), R.attr.shimmer_base_color)).setHighlightColor(ContextExt.getAttrColor(FintechScrollView.this.getContext(), R.attr.shimmer_highlight_color)).setHighlightAlpha(1.0f).setFixedWidth(Screen.dp(108))).setFixedHeight(Screen.dp(48))).build());
            // The width is changed only when the inflated placeholder already has layout params.
            ViewGroup.LayoutParams layoutParams = this.placeholderView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = FintechScrollView.access$getPlaceholderWidth$cp();
            }
        }

        /**
         * The same view is rebound on every bindItems pass, so each branch sets the visibility of
         * every part it touches and the clickability, instead of relying on what the previous
         * element left.
         */
        public final void bind(Element element) {
            // A VK Pay item whose balance has not arrived yet shows only the shimmer placeholder
            if (element instanceof VkPayElement) {
                VkPayElement vkPayElement = (VkPayElement) element;
                if (vkPayElement.isBalanceVisible() && vkPayElement.getBalance() == null) {
                    this.shimmerLayout.startShimmer();
                    ViewExtKt.show(this.placeholderView);
                    ViewExtKt.hide(this.titleView);
                    ViewExtKt.hide(this.subtitleView);
                    ViewExtKt.hide(this.iconContainer);
                    ViewExtKt.hide(this.badgeTextView);
                    ViewExtKt.hide(this.badgeImageView);
                    ViewExtKt.hide(this.counterTextView);
                    ViewExtKt.hide(this.counterImageView);
                    // Disabling clicks keeps a tap on the placeholder from reaching onItemClickAt.
                    this.itemView.setClickable(false);
                    return;
                }
            }
            // Leaving the placeholder state stops the shimmer and shows the title again; the icon
            // container and badge views are set further down.
            this.shimmerLayout.stopShimmer();
            ViewExtKt.hide(this.placeholderView);
            ViewExtKt.show(this.titleView);
            String subtitle = element.getSubtitle();
            // A null, empty or whitespace-only subtitle counts as absent.
            boolean noSubtitle = subtitle == null || StringsKt.isBlank(subtitle);
            CharSequence title;
            // Only a VK Pay element with a visible balance, when a formatter is set, gets a
            // formatted title; a null result from the formatter also falls back to the plain
            // title.
            if (element instanceof VkPayElement && ((VkPayElement) element).isBalanceVisible()) {
                VkPayElement vkPayElement = (VkPayElement) element;
                BalanceFormatter formatter = FintechScrollView.this.getBalanceFormatter();
                if (formatter != null) {
                    Long balance = vkPayElement.getBalance();
                    title = formatter.formatBalance(balance != null ? balance.longValue() : 0L, vkPayElement.getCurrency());
                    if (title == null) {
                        title = element.getTitle();
                    }
                } else {
                    title = element.getTitle();
                }
            } else {
                title = element.getTitle();
            }
            this.titleView.setText(title);
            // With no subtitle the title may use two lines; with a subtitle it keeps one.
            this.titleView.setLines(noSubtitle ? 2 : 1);
            this.subtitleView.setText(element.getSubtitle());
            ViewExtKt.setVisible(this.subtitleView, !noSubtitle);
            // The bundled resource and the downloaded image are looked up independently; loadIcon
            // decides which one is shown.
            Integer iconRes = IconResolver.access$resolveIconRes(FintechScrollView.iconResolver, element);
            WebImage icon = element.getIcon();
            WebImageSize iconSize;
            String iconUrl;
            // The URL comes from the icon size chosen for the imageSize width; no matching size
            // leaves it null.
            if (icon != null && (iconSize = icon.getImageByWidth(FintechScrollView.access$getImageSize$cp())) != null) {
                iconUrl = iconSize.getUrl();
            } else {
                iconUrl = null;
            }
            // With no icon the guideline end is textGuidelineEnd, Screen.dp(12); with an icon it
            // is iconGuidelineEnd, Screen.dp(28).
            if (iconRes == null && iconUrl == null) {
                ViewExtKt.hide(this.iconContainer);
                this.guideline.setGuidelineEnd(FintechScrollView.access$getTextGuidelineEnd$cp());
            } else {
                ViewExtKt.show(this.iconContainer);
                FintechScrollView.access$loadIcon(FintechScrollView.this, this.iconContainer, iconRes, iconUrl);
                this.guideline.setGuidelineEnd(FintechScrollView.access$getIconGuidelineEnd$cp());
            }
            CounterBinder.bindBadge$default(element.getBadgeInfo(), CounterType.WITH_PLUS, this.counterTextView, this.counterImageView, this.badgeTextView, this.badgeImageView, null, null, 96, null);
            // Turns clicks back on after the placeholder branch has turned them off.
            this.itemView.setClickable(true);
        }
    }

    /**
     * Receives the child index and the element found at that index in items.
     */
    public interface OnItemClickListener {
        void onItemClick(int i, Element element);
    }

    /**
     * Mask 4 keeps the attribute set and passes a default style of 0.
     */
    public FintechScrollView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    /**
     * Each set bit in i2 replaces one argument with its default: bit 2 gives null attributes and
     * bit 4 gives style 0.
     */
    public FintechScrollView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    /**
     * Each set bit in i5 keeps one side: that side becomes the container's current padding plus
     * the matching inner padding, which applyPadding subtracts again, so the side ends up
     * unchanged. The constructor's mask 10 sets bits 2 and 8, so only top and bottom keep their
     * values.
     */
    public static void applyPadding$default(FintechScrollView fintechScrollView, int i, int i2, int i3, int i4, int i5, Object obj) {
        if ((i5 & 1) != 0) {
            i = fintechScrollView.itemsContainer.getPaddingStart() + fintechScrollView.innerPaddingLeft;
        }
        if ((i5 & 2) != 0) {
            i2 = fintechScrollView.itemsContainer.getPaddingTop() + fintechScrollView.innerPaddingTop;
        }
        if ((i5 & 4) != 0) {
            i3 = fintechScrollView.itemsContainer.getPaddingEnd() + fintechScrollView.innerPaddingRight;
        }
        if ((i5 & 8) != 0) {
            i4 = fintechScrollView.itemsContainer.getPaddingBottom() + fintechScrollView.innerPaddingBottom;
        }
        fintechScrollView.applyPadding(i, i2, i3, i4);
    }

    /**
     * Reuses existing item views: surplus children are removed from the end, missing ones are
     * inflated and appended, then each child is bound to the element at its index. With 3 children
     * and 5 elements, 2 views are added at positions 3 and 4; with 3 children and 1 element, the
     * last 2 are removed. It does not update items; setItems does.
     */
    public final void bindItems(List<? extends Element> list) {
        int childCount = this.itemsContainer.getChildCount();
        int size = list.size();
        int i = 0;
        if (childCount > size) {
            for (int i2 = 0; i2 < childCount - size; i2++) {
                this.itemsContainer.removeViewAt(this.itemsContainer.getChildCount() - 1);
            }
        } else if (childCount < size) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i3 = 0; i3 < size - childCount; i3++) {
                // The container is passed only so the layout's own params are read; addView below
                // attaches the view with new params.
                View itemView = inflater.inflate(R.layout.fintech_scroll_item, this.itemsContainer, false);
                itemView.setTag(new ItemViewHolder(itemView));
                // The listener captures the index the view gets when appended; views are only
                // added and removed at the end, so this stays its position.
                int position = this.itemsContainer.getChildCount();
                itemView.setOnClickListener(clickedView -> onItemViewClicked$lambda$3(this, position, clickedView));
                ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                // Every item but the first gets itemMarginStart, leaving a gap between neighbours.
                if (position > 0) {
                    layoutParams.setMarginStart(itemMarginStart);
                }
                this.itemsContainer.addView(itemView, layoutParams);
            }
        }
        for (Object obj : list) {
            int next = i + 1;
            // i only turns negative if the int index overflows, and then the Kotlin helper throws.
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            Element element = (Element) obj;
            ((ItemViewHolder) this.itemsContainer.getChildAt(i).getTag()).bind(element);
            i = next;
        }
    }

    public static final void onItemViewClicked$lambda$3(FintechScrollView fintechScrollView, int i, View view) {
        fintechScrollView.onItemClickAt(i);
    }

    /**
     * The index is looked up in items, not in the views. An index out of range makes getOrNull
     * return null, which throws in debug builds and is ignored otherwise; a found element with no
     * listener is dropped.
     */
    public final void onItemClickAt(int i) {
        Element element = CollectionsKt.getOrNull(this.items, i);
        if (element != null) {
            OnItemClickListener onItemClickListener = this.onItemClickListener;
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(i, element);
                return;
            }
            return;
        }
        if (BuildInfo.isDebug()) {
            throw new IllegalStateException("Item view has been click at " + i + " position but no item found");
        }
    }

    /**
     * The arguments are total insets including the inner paddings; the container receives each one
     * minus its inner padding as relative start, top, end and bottom. On a phone the constructor
     * asks for start Screen.dp(12) with innerPaddingLeft 0, so the start padding is the full
     * Screen.dp(12), while the end becomes Screen.dp(12) minus innerPaddingRight.
     */
    public final void applyPadding(int i, int i2, int i3, int i4) {
        ViewExtKt.updatePaddingRelative(this.itemsContainer, i - this.innerPaddingLeft, i2 - this.innerPaddingTop, i3 - this.innerPaddingRight, i4 - this.innerPaddingBottom);
    }

    public final BalanceFormatter getBalanceFormatter() {
        return this.balanceFormatter;
    }

    public final int getInnerPaddingBottom() {
        return this.innerPaddingBottom;
    }

    public final int getInnerPaddingLeft() {
        return this.innerPaddingLeft;
    }

    public final int getInnerPaddingRight() {
        return this.innerPaddingRight;
    }

    public final int getInnerPaddingTop() {
        return this.innerPaddingTop;
    }

    public final List<Element> getItems() {
        return (List<Element>) this.items;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return this.onItemClickListener;
    }

    public final ViewPerformanceDispatcher getViewPerformanceDispatcher() {
        return this.viewPerformanceDispatcher;
    }

    /**
     * Gets or creates the controller for this container, then shows a non-blank URL if there is
     * one, otherwise the drawable resource, otherwise loads null with default params.
     */
    public final void loadIcon(ViewGroup viewGroup, Integer num, String str) {
        HashMap<View, VKImageController<View>> map = this.imageControllers;
        VKImageController<View> controller = map.get(viewGroup);
        if (controller == null) {
            // Created with the container's context, and its view is added only here; the map entry
            // stops later calls from adding a second view.
            controller = ImageHolder.get().getFactory().create(viewGroup.getContext());
            map.put(viewGroup, controller);
            viewGroup.addView(controller.getView());
        }
        // These params, carrying the color from resolveCounterColor, serve both the URL and the
        // resource; the case with neither uses fresh default params.
        VKImageController.ImageParams imageParams = new VKImageController.ImageParams(0.0f, null, false, null, 0, null, null, null, null, 0.0f, 0, Integer.valueOf(IconResolver.access$resolveCounterColor(FintechScrollView.iconResolver, viewGroup.getContext())), false, false, 14335, null);
        if (str == null || StringsKt.isBlank(str)) {
            if (num != null) {
                // The drawable is resolved with this view's context, not the container's.
                controller.setImage(ContextCompat.getDrawable(getContext(), num.intValue()), imageParams);
                return;
            } else {
                controller.load(null, new VKImageController.ImageParams());
                return;
            }
        }
        controller.load(str, imageParams);
    }

    public final void setBalanceFormatter(BalanceFormatter balanceFormatter) {
        this.balanceFormatter = balanceFormatter;
    }

    /**
     * Turning fillViewport on from outside is refused because onMeasure switches it itself,
     * through super, between its two passes; false is still accepted.
     */
    @Override
    public void setFillViewport(boolean z) {
        if (z) {
            throw new IllegalArgumentException("fillViewport is not supported");
        }
        super.setFillViewport(z);
    }

    public final void setItems(List<? extends Element> list) {
        // areEqual compares with equals, so a new list holding equal elements in the same order
        // returns here and leaves the views as they are.
        if (Intrinsics.areEqual(this.items, list)) {
            return;
        }
        // Stored before binding so that clicks resolve against the new list.
        this.items = list;
        bindItems(list);
    }

    public final void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public final void setViewPerformanceDispatcher(ViewPerformanceDispatcher viewPerformanceDispatcher) {
        this.viewPerformanceDispatcher = viewPerformanceDispatcher;
    }

    /**
     * Receives the balance as a long and the element's currency; a null result makes the item show
     * its plain title.
     */
    public interface BalanceFormatter {
        CharSequence formatBalance(long j, String str);
    }

    public static final int access$getIconGuidelineEnd$cp() {
        return iconGuidelineEnd;
    }

    public static final int access$getImageSize$cp() {
        return imageSize;
    }

    public static final float access$getOutlineRadius$cp() {
        return outlineRadius;
    }

    public static final int access$getPlaceholderWidth$cp() {
        return placeholderWidth;
    }

    public static final int access$getTextGuidelineEnd$cp() {
        return textGuidelineEnd;
    }

    public static final ViewOutlineProvider access$createOutlineProvider(FintechScrollView fintechScrollView) {
        return fintechScrollView.createOutlineProvider();
    }

    public static final void access$loadIcon(FintechScrollView fintechScrollView, ViewGroup viewGroup, Integer num, String str) {
        fintechScrollView.loadIcon(viewGroup, num, str);
    }

    /**
     * Returns a new provider on each call, one per icon container.
     */
    public final ViewOutlineProvider createOutlineProvider() {
        return new FintechScrollView$RoundRectOutlineProvider();
    }

    /**
     * Builds the row container, adds it as this scroll view's only child and applies the side
     * padding, wider on tablets.
     */
    public FintechScrollView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Set before applyPadding runs, because it subtracts them from the requested insets.
        this.innerPaddingTop = Screen.dpRound(2.5f);
        this.innerPaddingRight = Screen.dpRound(2.0f);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        linearLayout.setGravity(8388627);
        this.itemsContainer = linearLayout;
        addView(linearLayout);
        if (Screen.isTablet(context)) {
            // Mask 10 keeps top and bottom; start and end are Screen.dp(20) here and Screen.dp(12)
            // on other devices.
            applyPadding$default(this, Screen.dp(20), 0, Screen.dp(20), 0, 10, null);
        } else {
            applyPadding$default(this, Screen.dp(12), 0, Screen.dp(12), 0, 10, null);
        }
    }

    /**
     * Times super.onDraw and reports the duration when a dispatcher is set; onLayout and onMeasure
     * follow the same pattern.
     */
    @Override
    public void onDraw(Canvas canvas) {
        PerfClock perfClock = PerfClock.INSTANCE;
        long startTime = perfClock.now();
        super.onDraw(canvas);
        ViewPerformanceDispatcher viewPerformanceDispatcher = this.viewPerformanceDispatcher;
        if (viewPerformanceDispatcher != null) {
            viewPerformanceDispatcher.onDraw(this, perfClock.elapsed(startTime));
        }
    }

    @Override
    public void onLayout(boolean z, int i, int i2, int i3, int i4) {
        PerfClock perfClock = PerfClock.INSTANCE;
        long startTime = perfClock.now();
        super.onLayout(z, i, i2, i3, i4);
        ViewPerformanceDispatcher viewPerformanceDispatcher = this.viewPerformanceDispatcher;
        if (viewPerformanceDispatcher != null) {
            viewPerformanceDispatcher.onLayout(this, perfClock.elapsed(startTime));
        }
    }

    /**
     * Widths and weights left by an earlier stretch pass are cleared, and the row is measured with
     * fillViewport off to get its natural width. If that is narrower than the space inside this
     * view's padding, each item narrower than an equal share gets width 0 and a weight of its
     * natural width divided by that space. A second pass with fillViewport on then stretches the
     * row to the viewport so those items share the leftover width.
     */
    @Override
    public void onMeasure(int i, int i2) {
        long startTime = PerfClock.INSTANCE.now();
        for (int i3 = 0; i3 < this.itemsContainer.getChildCount(); i3++) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.itemsContainer.getChildAt(i3).getLayoutParams();
            layoutParams.width = -2;
            layoutParams.weight = 0.0f;
        }
        // Makes the container measure again even if its own specs did not change, so the reset
        // params take effect.
        this.itemsContainer.forceLayout();
        super.setFillViewport(false);
        super.onMeasure(i, i2);
        // Space for the row inside this view's own start and end padding.
        int measuredWidth = (getMeasuredWidth() - getPaddingStart()) - getPaddingEnd();
        // When the items do not fill the width, narrow items are stretched by weight to fill it
        if (this.itemsContainer.getMeasuredWidth() < measuredWidth) {
            float availableWidth = measuredWidth;
            // With 300 px available and 3 items the share is 100; if the row's natural width is
            // under 300 with items of 60, 80 and 120, the first two get weights 0.2 and about 0.27
            // and split the leftover space 3:4, while the 120 item keeps its width.
            int equalItemWidth = (int) (availableWidth / this.itemsContainer.getChildCount());
            for (int i4 = 0; i4 < this.itemsContainer.getChildCount(); i4++) {
                View childAt = this.itemsContainer.getChildAt(i4);
                // Items at or above the share keep their natural width and no weight.
                if (childAt.getMeasuredWidth() < equalItemWidth) {
                    LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                    layoutParams2.width = 0;
                    layoutParams2.weight = childAt.getMeasuredWidth() / availableWidth;
                }
            }
            // Calls super so the override's refusal of true is bypassed.
            super.setFillViewport(true);
            super.onMeasure(i, i2);
        }
        ViewPerformanceDispatcher viewPerformanceDispatcher = this.viewPerformanceDispatcher;
        if (viewPerformanceDispatcher != null) {
            viewPerformanceDispatcher.onMeasure(this, PerfClock.INSTANCE.elapsed(startTime));
        }
    }

    static {
        iconResolver = new IconResolver(null);
        itemMarginStart = Screen.dp(6);
        gapSize = Screen.dp(8);
        imageSize = Screen.dp(56);
        iconGuidelineEnd = Screen.dp(28);
        textGuidelineEnd = Screen.dp(12);
        outlineRadius = Screen.dpFloat(12.0f);
        placeholderWidth = Screen.dpRound(57.0f);
    }
}
