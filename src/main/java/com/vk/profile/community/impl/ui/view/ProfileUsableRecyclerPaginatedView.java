/*
 * Paginated list view that places a cover image and a vertically mirrored reflection strip behind
 * the list content, and lets a forced empty configuration override the empty and list states.
 * createContentView builds the cover frame, stores its three views in public fields and stacks the
 * list content above it. updateCoverLayout later reapplies sizes from the current context and
 * skips any view that is still null. When forcedEmptyConfig is an ActionEmptyConfig, showList does
 * nothing and showEmpty fills the ActionEmptyView from that config instead of from its argument.
 */
package com.vk.profile.community.impl.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.vk.core.extensions.ViewExtKt;
import com.vk.core.extensions.ViewMarginsExtKt;
import com.vk.core.util.Screen;
import com.vk.imageloader.view.VKImageView;

import com.vk.newsfeed.UsableRecyclerPaginatedView;
import com.vk.im.R;

import xsna.ActionEmptyConfig;
import xsna.ActionEmptyView;
import xsna.CoverSize;
import kotlin.jvm.internal.DefaultConstructorMarker;
import xsna.EmptyConfig;
import xsna.ImageScaling;
import xsna.OffsetScaleType;
import xsna.Provider;
import xsna.ResourceUtils;

public final class ProfileUsableRecyclerPaginatedView extends UsableRecyclerPaginatedView {
    public VKImageView coverImageView;
    public VKImageView coverReflectImageView;
    /**
     * When this is an ActionEmptyConfig, it drives the empty view and blocks showList. Any other
     * config is stored, but showEmpty then uses its own argument.
     */
    public EmptyConfig forcedEmptyConfig;
    /**
     * Holds the cover and its reflection. It stays null until createContentView runs with a
     * non-null context.
     */
    public FrameLayout imagesFrameLayout;

    public ProfileUsableRecyclerPaginatedView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public ProfileUsableRecyclerPaginatedView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    // Kotlin default-arguments constructor
    public ProfileUsableRecyclerPaginatedView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 of the mask nulls attributeSet and bit 4 zeroes the style. The two-argument
        // constructor passes 4.
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    /**
     * Adapts a click listener to the config's action provider. The clicked view is ignored.
     */
    public static final void runAction(Provider provider, View view) {
        provider.invoke();
    }

    @Override
    public View createContentView(Context context, AttributeSet attributeSet) {
        View content = super.createContentView(context, attributeSet);
        // Without a context no cover is built, so the cover fields stay null and the plain content
        // is returned.
        if (context == null) {
            return content;
        }
        // The value 33554432 is View.SCROLLBARS_OUTSIDE_OVERLAY.
        recyclerView.setScrollBarStyle(33554432);
        FrameLayout frameLayout = new FrameLayout(context);
        // Width and height -1 mean MATCH_PARENT, so this outer frame fills the view and layers the
        // cover under the list.
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        int coverHeight = CoverSize.height(context);
        FrameLayout frameLayout2 = new FrameLayout(context);
        frameLayout2.setLayoutParams(new FrameLayout.LayoutParams(-1, coverHeight));
        // On large screens the cover is inset by the same amount on the left and right.
        if (Screen.isLargeScreen(context)) {
            int inset = CoverSize.horizontalInset(context);
            ViewMarginsExtKt.updateMargins(frameLayout2, inset, 0, inset, 0);
        }
        this.imagesFrameLayout = frameLayout2;
        int reflectHeight = ResourceUtils.getDimenPx(R.dimen.cover_reflect_height);
        VKImageView vKImageView = new VKImageView(context);
        vKImageView.setActualScaleType(ImageScaling.Type.CENTER_CROP);
        // With bottom padding of reflectHeight, the image keeps clear of the bottom strip where
        // the reflection is drawn.
        ViewExtKt.setPaddingBottom(vKImageView, reflectHeight);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, coverHeight);
        // Gravity 48 is TOP.
        layoutParams.gravity = 48;
        vKImageView.setLayoutParams(layoutParams);
        this.coverImageView = vKImageView;
        FrameLayout frameLayout3 = this.imagesFrameLayout;
        if (frameLayout3 != null) {
            frameLayout3.addView(vKImageView);
        }
        // Vertically mirrored copy of the cover at the bottom
        VKImageView vKImageView2 = new VKImageView(context);
        // The offset is the height of the cover above the strip; for a 200 px cover and a 40 px
        // strip it is 160. The vertical scale of -1 flips the copy upside down.
        vKImageView2.setActualScaleType(new OffsetScaleType(coverHeight - reflectHeight));
        vKImageView2.setScaleY(-1.0f);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-1, ResourceUtils.getDimenPx(R.dimen.cover_reflect_height));
        // Gravity 80 is BOTTOM, so the flipped strip sits over the padded bottom area of the cover
        // frame.
        layoutParams2.gravity = 80;
        vKImageView2.setLayoutParams(layoutParams2);
        this.coverReflectImageView = vKImageView2;
        FrameLayout frameLayout4 = this.imagesFrameLayout;
        if (frameLayout4 != null) {
            frameLayout4.addView(vKImageView2);
        }
        // The cover frame is added first, so it draws beneath the list content that is added next.
        frameLayout.addView(this.imagesFrameLayout);
        frameLayout.addView(content);
        return frameLayout;
    }

    public final VKImageView getCoverImageView() {
        return this.coverImageView;
    }

    public final VKImageView getCoverReflectImageView() {
        return this.coverReflectImageView;
    }

    public final EmptyConfig getForcedEmptyConfig() {
        return this.forcedEmptyConfig;
    }

    public final FrameLayout getImagesFrameLayout() {
        return this.imagesFrameLayout;
    }

    /**
     * Reapplies the current cover height to the frame and the cover image and refreshes the
     * reflection offset. The reflection view keeps its original layout params.
     */
    public final void updateCoverLayout() {
        int coverHeight = CoverSize.height(getContext());
        int reflectHeight = ResourceUtils.getDimenPx(R.dimen.cover_reflect_height);
        FrameLayout frameLayout = this.imagesFrameLayout;
        if (frameLayout != null) {
            // Fresh layout params reset any earlier margins, so the inset below is applied again
            // only when the screen is still large.
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, coverHeight));
        }
        VKImageView vKImageView = this.coverImageView;
        if (vKImageView != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, coverHeight);
            layoutParams.gravity = 48;
            vKImageView.setLayoutParams(layoutParams);
        }
        VKImageView vKImageView2 = this.coverReflectImageView;
        if (vKImageView2 != null) {
            vKImageView2.setActualScaleType(new OffsetScaleType(coverHeight - reflectHeight));
        }
        if (Screen.isLargeScreen(getContext())) {
            int inset = CoverSize.horizontalInset(getContext());
            FrameLayout frameLayout2 = this.imagesFrameLayout;
            if (frameLayout2 != null) {
                ViewMarginsExtKt.updateMargins(frameLayout2, inset, 0, inset, 0);
            }
        }
    }

    /**
     * Runs the base showEmpty first, then fills the ActionEmptyView. A forced ActionEmptyConfig
     * takes precedence, and the argument is then ignored.
     */
    public void showEmpty(EmptyConfig config) {
        super.showEmpty();
        EmptyConfig forcedConfig = this.forcedEmptyConfig;
        View.OnClickListener onClickListener = null;
        if (forcedConfig instanceof ActionEmptyConfig) {
            View view = this.emptyView;
            if (view instanceof ActionEmptyView) {
                ActionEmptyView emptyView = (ActionEmptyView) view;
                ActionEmptyConfig actionConfig = (ActionEmptyConfig) forcedConfig;
                emptyView.setTitle(actionConfig.getTitle());
                emptyView.setActionButtonVisible(actionConfig.getAction() != null);
                // The action button shows only when the config has an action. Otherwise the
                // listener stays null.
                Provider provider = actionConfig.getAction();
                emptyView.setActionButtonVisible(provider != null);
                if (provider != null) {
                    onClickListener = v -> runAction(provider, v);
                }
                emptyView.setActionText(actionConfig.getActionText());
                emptyView.setActionListener(onClickListener);
                return;
            }
            // A forced action config with an empty view of another type leaves the view as the
            // base class set it.
            return;
        }
        View view2 = this.emptyView;
        ActionEmptyView emptyView2 = view2 instanceof ActionEmptyView ? (ActionEmptyView) view2 : null;
        if (emptyView2 != null) {
            // A null config or a null title leaves the title empty, and the action button is
            // hidden either way.
            CharSequence title = "";
            if (config != null) {
                CharSequence configTitle = config.getTitle();
                if (configTitle != null) {
                    title = configTitle;
                }
            }
            emptyView2.setTitle(title);
            emptyView2.setActionButtonVisible(false);
        }
    }

    @Override
    public View createEmptyView(Context context, AttributeSet attributeSet) {
        ActionEmptyView emptyView = new ActionEmptyView(context, attributeSet);
        // Items are spaced 16 dp apart, and gravity 17 is CENTER.
        emptyView.setSpaceBetweenViews(Screen.dp(16));
        emptyView.setGravity(17);
        return emptyView;
    }

    @Override
    public void showList() {
        // While an ActionEmptyConfig is forced, showList returns early and the list is not
        // switched in.
        if (this.forcedEmptyConfig instanceof ActionEmptyConfig) {
            return;
        }
        super.showList();
    }

    public final void setCoverImageView(VKImageView vKImageView) {
        this.coverImageView = vKImageView;
    }

    public final void setCoverReflectImageView(VKImageView vKImageView) {
        this.coverReflectImageView = vKImageView;
    }

    /**
     * The new config takes effect at the next showEmpty or showList call; the current state is not
     * refreshed here.
     */
    public final void setForcedEmptyConfig(EmptyConfig config) {
        this.forcedEmptyConfig = config;
    }

    public final void setImagesFrameLayout(FrameLayout frameLayout) {
        this.imagesFrameLayout = frameLayout;
    }
}
