/*
 * Adds a settings icon as a trailing tab to a tab layout bound to a ViewPager, and keeps the
 * scroll position tied to the pager's scroll. setupWithViewPager registers this view as both a
 * page-change and an adapter-change listener. onPageScrolled records the current page and
 * fraction, and scrollTo reads them to place the strip. Each time a non-null adapter is set,
 * onAdapterChanged pads the existing tabs and appends an icon tab whose clicks go to
 * onSettingsClick.
 */
package com.vk.catalog2.core.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.vk.catalog2.core.R;
import com.vk.core.extensions.ViewExtKt;
import com.vk.core.util.Screen;
import com.vk.core.view.VKTabLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import xsna.ResourceUtils;
import xsna.TabLayoutUtils;

public final class CommunityCatalogTabLayout extends VKTabLayout implements ViewPager.OnPageChangeListener, ViewPager.OnAdapterChangeListener {

    /**
     * Pixels left before the current tab when scrollTo positions the strip; a larger value leaves
     * more of the previous tabs visible.
     */
    public int startOffset = Screen.dp(56);
    /**
     * Page index from the latest onPageScrolled call, used by scrollTo as the index of the child
     * tab view to align to.
     */
    public int position;
    /**
     * Fraction from 0 up to 1 of the way toward the next page, from the latest onPageScrolled
     * call.
     */
    public float positionOffset;
    public ViewPager viewPager;

    /**
     * Callback run when the settings icon tab is clicked; while null, clicks do nothing.
     */
    public Function0<Unit> onSettingsClick;

    public CommunityCatalogTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunityCatalogTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Applies the default arguments selected by the bit mask.
    public CommunityCatalogTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        // For example, a mask of 6 clears both, giving (context, null, 0), while a mask of 0
        // passes attrs and defStyleAttr through unchanged.
        this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public final int getStartOffset() {
        return startOffset;
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        TabLayoutUtils.reset(this);
        this.viewPager = viewPager;
        if (viewPager != null) {
            // Removing first keeps this view from being registered twice when setupWithViewPager
            // is called again with the same pager.
            viewPager.removeOnPageChangeListener(this);
            viewPager.removeOnAdapterChangeListener(this);
        }
        super.setupWithViewPager(viewPager);
        if (viewPager != null) {
            // Added after the base setup, so these listeners follow any the base class registers
            // during super.setupWithViewPager.
            viewPager.addOnPageChangeListener(this);
            viewPager.addOnAdapterChangeListener(this);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Only records state; the strip moves when scrollTo is next called.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.positionOffset = positionOffset;
        this.position = position;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
        // A null adapter adds nothing, so no settings tab appears until a pager adapter is
        // present.
        if (newAdapter != null) {
            int tabCount = getTabCount();
            for (int i = 0; i < tabCount; i++) {
                TabLayout.Tab tab = getTabAt(i);
                if (tab != null) {
                    ViewExtKt.setPaddingStart(tab.view, Screen.dp(16));
                    ViewExtKt.setPaddingEnd(tab.view, Screen.dp(16));
                }
            }

            // The settings tab is appended after all current tabs and has zero side padding, so
            // the 48dp icon fills it while page tabs keep 16dp on each side.
            TabLayout.Tab tab = newTab();
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(ResourceUtils.getTintedDrawable(R.drawable.ic_settings_outline_28, R.attr.icon_secondary));
            icon.setLayoutParams(new LinearLayout.LayoutParams(Screen.dp(48), Screen.dp(48)));
            icon.setScaleType(ImageView.ScaleType.CENTER);
            icon.setBackground(ResourceUtils.getDrawableAttr(android.R.attr.selectableItemBackground));
            icon.setOnClickListener(v -> onSettingsIconClick());
            tab.setCustomView(icon);
            ViewExtKt.setPaddingStart(tab.view, 0);
            ViewExtKt.setPaddingEnd(tab.view, 0);
            addTab(tab);
        }
    }

    /**
     * Ignores the requested x whenever the first child is a ViewGroup and computes it from the
     * pager instead. Example: a tab at left 300 and width 120, offset 0.5 and startOffset 168 give
     * 300 + 60 - 168 = 192. A missing child at that index counts as left 0 and width 0.
     */
    @Override
    public void scrollTo(int x, int y) {
        View child = getChildAt(0);
        ViewGroup tabRoot = child instanceof ViewGroup ? (ViewGroup) child : null;
        if (tabRoot != null) {
            View view = tabRoot.getChildAt(position);
            int width = view != null ? view.getWidth() : 0;
            super.scrollTo((int) (((view != null ? view.getLeft() : 0) + width * positionOffset) - startOffset), y);
        } else {
            super.scrollTo(x, y);
        }
    }

    private void onSettingsIconClick() {
        Function0<Unit> listener = this.onSettingsClick;
        if (listener != null) {
            listener.invoke();
        }
    }

    public final void setOnSettingsClick(Function0<Unit> listener) {
        this.onSettingsClick = listener;
    }

    public final Function0<Unit> getOnSettingsClick() {
        return onSettingsClick;
    }
}
