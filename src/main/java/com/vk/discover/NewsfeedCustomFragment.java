/*
 * Shows a custom news feed list whose behaviour comes from fragment arguments written by
 * NewsfeedCustomBuilder: tab mode, single-tab mode, stick-to-top, category and discover id. When
 * the view is created it attaches a FeedLayoutHelper decoration built from those arguments, and a
 * scroll listener that shows a discover hint popup when scrolling settles. Pull-to-refresh, the
 * reload/retry button and resume outside tab mode all send work to the CustomFeedPresenter. The
 * popup kept in the dialog field is dismissed and cleared on detach and when the view is
 * destroyed. Outside tab mode, resume and pause start and stop app-use tracking for the discover
 * topics section.
 */
package com.vk.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import discoverfeed.CustomFeedPresenter;
import discoverfeed.CustomFeedPresenterImpl;
import discoverfeed.CustomFeedView;
import discoverfeed.DiscoverHints;
import discoverfeed.DiscoverTabScreen;

import com.vk.core.fragments.FragmentImpl;
import com.vk.core.ui.tracking.UiTrackingScreen;
import com.vk.core.util.Screen;
import com.vk.dto.discover.DiscoverCategory;
import com.vk.discover.repository.DiscoverId;
import com.vk.lists.AbstractPaginatedView;
import com.vk.newsfeed.EntriesListFragment;
import com.vk.newsfeed.impl.recycler.holders.post.PostsAdapter;
import com.vk.stat.scheme.SchemeStat;
import com.vk.stats.AppUseTime;
import com.vk.toggle.Features;

import kotlin.collections.ArraysKt;

import refresh.PullToRefreshScreen;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.vk.navigation.FragmentNavigator;
import com.vk.navigation.NavigatorKeys;
import navigation.ScrollToTopScreen;
import navigation.TabScreen;

public class NewsfeedCustomFragment extends EntriesListFragment<CustomFeedPresenter>
        implements CustomFeedView, ScrollToTopScreen, TabScreen, DiscoverTabScreen, PullToRefreshScreen {
    /**
     * Card decoration helper that changes the first item's flags and the top offset when the first
     * item is a full-width type or the first header is forced.
     */
    public static final class FeedLayoutHelper extends feeddecorations.CardLayoutHelper {
        public final RecyclerView recyclerView;
        public final boolean fullWidth;
        public final boolean forceFirstHeader;
        public final int topOffset;
        public final int[] fullWidthTypes;

        public FeedLayoutHelper(RecyclerView recyclerView, PostsAdapter baseAdapter, boolean hasCategoriesInFeed,
                boolean fullWidth, boolean forceFirstHeader) {
            super(recyclerView, baseAdapter, fullWidth);
            this.recyclerView = recyclerView;
            this.fullWidth = fullWidth;
            this.forceFirstHeader = forceFirstHeader;
            // Extra 8dp top gap only when category tabs sit above the feed and the first header is
            // not forced; for example, tab mode without single-tab mode and without stick_to_top
            // gives Screen.dp(8), any other mix gives 0.
            this.topOffset = (forceFirstHeader || !hasCategoriesInFeed) ? 0 : Screen.dp(8.0F);
            // View types that count as full width; only view type 153 is listed, and it is
            // honoured only when fullWidth is true.
            this.fullWidthTypes = new int[]{153};
        }

        public final int getViewType(int position) {
            RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
            // Returns -1 when no adapter is attached, which never matches an entry in
            // fullWidthTypes.
            return adapter != null ? adapter.getItemViewType(position) : -1;
        }

        @Override
        public int getItemFlags(int position) {
            int flags = super.getItemFlags(position);
            // Full width needs both the fullWidth flag, which is off on tablets, and a matching
            // view type.
            boolean isFullWidth = this.fullWidth && ArraysKt.contains(this.fullWidthTypes, this.getViewType(position));
            if (position == 0 && (isFullWidth || this.forceFirstHeader)) {
                // Clears bit value 2 and sets bit value 1 on the flags from the base class; for
                // example, flags 6 become (6 & ~2) | 1 = 5. Only position 0 is changed.
                flags = flags & -3 | 1;
            }

            return flags;
        }

        @Override
        public int getTopOffset() {
            // A full-width first item takes no top offset; any other first item uses the offset
            // computed in the constructor.
            return this.fullWidth && ArraysKt.contains(this.fullWidthTypes, this.getViewType(0)) ? 0 : this.topOffset;
        }
    }

    /**
     * Inner class, so each refresh reaches this fragment's presenter and asks it to reload.
     */
    public final class PaginationCallbacks extends AbstractPaginatedView.UiStateCallbacks {
        public void onRefresh() {
            NewsfeedCustomFragment.this.getPresenter().reload();
        }
    }

    /**
     * Builder that writes the fragment's arguments Bundle; every key it puts there is read back by
     * the fragment and ListDelegate.
     */
    public static class NewsfeedCustomBuilder extends FragmentNavigator {
        public final NewsfeedCustomBuilder withSingleTabMode() {
            args.putBoolean("single_tab_mode", true);
            return this;
        }

        public final NewsfeedCustomBuilder withTabMode() {
            args.putBoolean("tab_mode", true);
            return this;
        }

        public final NewsfeedCustomBuilder withCategory(DiscoverCategory.Ref category) {
            // A null category leaves REF and REF_SOURCE unset.
            if (category != null) {
                args.putString(NavigatorKeys.REF, category.id);
                args.putString(NavigatorKeys.REF_SOURCE, category.title);
            }

            return this;
        }

        public final NewsfeedCustomBuilder withCategoryId(String categoryId) {
            args.putString(NavigatorKeys.CATEGORY_ID, categoryId);
            return this;
        }

        public final NewsfeedCustomBuilder withStickToTop() {
            args.putBoolean("stick_to_top", true);
            return this;
        }

        public final NewsfeedCustomBuilder withDiscoverId(DiscoverId discoverId) {
            args.putParcelable("discover_id", discoverId);
            return this;
        }

        public final NewsfeedCustomBuilder withDiscoverIdString(String discoverId) {
            // Wraps a bare id in a DiscoverId with a null second field and -1 for both numeric
            // fields.
            args.putParcelable("discover_id", new DiscoverId(discoverId, null, -1L, -1L));
            return this;
        }

        public NewsfeedCustomBuilder(String feedId, Class<? extends FragmentImpl> clazz) {
            super(clazz);
            args.putString("feed_id", feedId);
        }

        /**
         * Default-argument constructor: when mask bit 2 is set, the fragment class becomes
         * NewsfeedCustomFragment whatever clazz was passed.
         */
        public NewsfeedCustomBuilder(String feedId, Class clazz, int mask, DefaultConstructorMarker marker) {
            this(feedId, (mask & 2) != 0 ? NewsfeedCustomFragment.class : clazz);
        }
    }

    /**
     * Hint popup from the last time scrolling went idle; null when none has been shown or after it
     * has been cleared.
     */
    public popups.HintPopup dialog;

    public final ListDelegate listDelegate = new ListDelegate();

    /** The list's views and the modes the screen was opened in. */
    public final class ListDelegate {
        public AbstractPaginatedView getPaginatedView() {
            return NewsfeedCustomFragment.this.getRecyclerPaginatedView();
        }

        public RecyclerView getRecyclerView() {
            return NewsfeedCustomFragment.this.getRecyclerView();
        }

        public boolean isTabMode() {
            Bundle args = NewsfeedCustomFragment.this.getArguments();
            return args != null && args.getBoolean("tab_mode");
        }

        public boolean isFirstHeaderForced() {
            Bundle args = NewsfeedCustomFragment.this.getArguments();
            return args != null && args.getBoolean("stick_to_top");
        }
    }

    public final ListDelegate getListDelegate() {
        return listDelegate;
    }

    /**
     * Fails through requirePresenter if no presenter has been created, so callers must run after
     * the presenter exists.
     */
    public final CustomFeedPresenter getPresenter() {
        return this.requirePresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Wires the refresh callbacks before the decoration and scroll listener are attached.
        this.initUiStateCallbacks();
        RecyclerView list = this.getRecyclerView();
        if (list != null) {
            // The second argument is fullWidth, true on phones and false on tablets, so tablets
            // never get full-width handling.
            list.addItemDecoration(this.createLayoutHelperFactory().create(list, !Screen.isTablet(list.getContext())));
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    NewsfeedCustomFragment.this.onScrollIdle(newState);
                }
            });
        }
    }

    @Override
    public void onDetach() {
        // Dismisses and clears the popup before the superclass detaches the fragment.
        this.onDetachDialog();
        super.onDetach();
    }

    public final boolean hasDiscoverId() {
        Bundle args = this.getArguments();
        return args != null && args.containsKey("discover_id");
    }

    public final boolean isSingleTabMode() {
        Bundle args = this.getArguments();
        return args != null && args.getBoolean("single_tab_mode");
    }

    @Override
    public CustomFeedPresenterImpl createPresenter() {
        return new CustomFeedPresenterImpl(this);
    }

    public void initUiStateCallbacks() {
        AbstractPaginatedView view = this.getListDelegate().getPaginatedView();
        if (view != null) {
            NewsfeedCustomFragment.PaginationCallbacks callbacks = new NewsfeedCustomFragment.PaginationCallbacks();
            view.setUiStateCallbacks(callbacks);
            // The retry button runs the same reload as onRefresh.
            view.setOnReloadRetryClickListener(callbacks::onRefresh);
        }

    }

    @Override
    public void refreshContent() {
        this.getPresenter().refresh();
    }

    /**
     * Dismisses the popup on any change, whatever oid and vid are; the field keeps its value until
     * onDetachDialog or onDestroyView clears it.
     */
    public void dismissDialogOnChange(int oid, int vid) {
        popups.HintPopup dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    public final String getCategoryId() {
        Bundle args = this.getArguments();
        return args != null ? args.getString(NavigatorKeys.CATEGORY_ID) : null;
    }

    @Override
    public boolean scrollToTopIfNeeded() {
        RecyclerView recyclerView = this.getListDelegate().getRecyclerView();
        if (recyclerView == null) {
            return false;
        } else {
            if (recyclerView.computeVerticalScrollOffset() != 0) {
                recyclerView.scrollToPosition(0);
                return true;
            } else {
                return false;
            }
        }
    }

    public feedlayout.LayoutHelperFactory createLayoutHelperFactory() {
        // Called with the attached list, so its adapter must already be set; a ConcatAdapter is
        // unwrapped to its first child.
        return (recyclerView, fullWidth) -> {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            RecyclerView.Adapter baseAdapter;
            if (adapter instanceof ConcatAdapter) {
                baseAdapter = ((ConcatAdapter) adapter).getAdapters().get(0);
            } else {
                baseAdapter = adapter;
            }

            // Category tabs count as shown only in tab mode that is not single-tab mode.
            boolean hasCategoriesInFeed = this.getListDelegate().isTabMode() && !this.isSingleTabMode();
            // The cast assumes the base adapter is a PostsAdapter; any other adapter type throws
            // ClassCastException here.
            return new NewsfeedCustomFragment.FeedLayoutHelper(recyclerView, (PostsAdapter) baseAdapter,
                    hasCategoriesInFeed, fullWidth, this.getListDelegate().isFirstHeaderForced());
        };
    }

    public void onDetachDialog() {
        popups.HintPopup dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }

        this.dialog = null;
    }

    public void onScrollIdle(int state) {
        // State 0 is RecyclerView.SCROLL_STATE_IDLE, so the hint is requested only when scrolling
        // stops, and the field takes whatever DiscoverHints.show returns.
        if (state == 0) {
            this.dialog = DiscoverHints.INSTANCE.show(this.getHostActivity(), this.getListDelegate().getRecyclerView());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tab mode is read from the arguments, so the toolbar choice is made before any view is
        // created.
        if (this.getListDelegate().isTabMode()) {
            this.useToolbarlessLayout();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Bundle args = this.getArguments();
        CharSequence title;
        if (args != null) {
            title = args.getString(NavigatorKeys.TITLE);
        } else {
            title = null;
        }

        // An empty or missing TITLE argument leaves the default title in place.
        if (title != null && title.length() != 0) {
            this.setTitle(title);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        popups.HintPopup dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }

        this.dialog = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Pairs with onResume: tracking stops only in the mode in which it was started.
        if (!this.getListDelegate().isTabMode()) {
            AppUseTime.INSTANCE.stopTracking(AppUseTime.Section.discover_topics, this);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!this.getListDelegate().isTabMode()) {
            AppUseTime.INSTANCE.startTracking(AppUseTime.Section.discover_topics, this);
            // Outside tab mode, every resume also refreshes the feed.
            this.getPresenter().refresh();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending stats are flushed on every stop unless the feature toggle that turns off full
        // discover stats is enabled.
        if (!toggles.FeatureToggles.isEnabled(Features.Type.FEATURE_FEED_FULL_DISCOVER_STATS_OFF)) {
            storage.StatsTracker.INSTANCE.flush();
        }

    }

    @Override
    public void onPullRefresh() {
        this.getPresenter().refresh();
    }

    @Override
    public void setRefreshing(boolean active) {
        // Forwards the refreshing state to the presenter as an activity change instead of driving
        // a spinner.
        this.getPresenter().onActiveChanged(active);
    }

    public void onTrackingScreen(UiTrackingScreen screen) {
        // The tracked item is set only when a discover_id argument exists, and it uses the
        // category id, which may be null.
        if (this.hasDiscoverId()) {
            SchemeStat.EventItem item = new SchemeStat.EventItem(SchemeStat.EventItem.Type.DISCOVER_CATEGORY, this.getCategoryId());
            screen.setItem(item);
        }

    }
}
