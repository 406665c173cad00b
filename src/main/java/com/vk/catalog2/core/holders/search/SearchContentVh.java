/*
 * Places a search-results holder and a suggestions holder inside one inflated layout, and switches
 * between them with SearchState. search, onStart, bindBlock, onPause and onResume reach only the
 * holder for the current state. onDestroyView, onConfigurationChanged and clearHolders reach both
 * holders. setState resumes the newly active holder and pauses the other, but only once createView
 * has made the views. Before that it changes just the field, and createView later applies the
 * visibility for the stored state.
 */
package com.vk.catalog2.core.holders.search;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vk.catalog2.core.blocks.UIBlock;
import com.vk.catalog2.core.holders.common.BlockHolder;
import com.vk.core.ui.tracking.UiTrackingScreen;
import com.vk.extensions.ViewExtensions;
import com.vk.catalog2.core.R;
import com.vk.dto.common.SearchParams;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;


public final class SearchContentVh implements SearchHolder {
    public final ContentHolder searchHolder;
    /**
     * Starts as Search. The switches rely on ordinal 0 being Search and 1 being Suggestion.
     */
    public SearchState state;
    public final ContentHolder suggestionHolder;
    public View searchView;
    public View suggestionView;
    /**
     * The root layout, which must inflate to a ViewGroup for the two child views to be added.
     */
    public final int layoutRes;

    public enum SearchState {
        Search,
        Suggestion
    }

    @Override
    public void search(String str, String str2, SearchParams searchParams, boolean z) {
        int ordinal = this.state.ordinal();
        if (ordinal == 0) {
            // In Search state the fourth flag is always false and z passes through as the fifth.
            this.searchHolder.search(str, str2, searchParams, false, z);
        } else if (ordinal != 1) {
        } else {
            // The fourth flag is true only for a non-empty query, so "" gives false and "abc"
            // gives true. The fifth is always false, so z has no effect in Suggestion state.
            this.suggestionHolder.search(str, str2, searchParams, !TextUtils.isEmpty(str), false);
        }
    }

    @Override
    public void onStart() {
        int ordinal = this.state.ordinal();
        if (ordinal == 0) {
            this.searchHolder.onStart();
        } else if (ordinal != 1) {
        } else {
            this.suggestionHolder.onStart();
        }
    }

    @Override
    public void bindBlock(UIBlock block) {
        int ordinal = this.state.ordinal();
        if (ordinal == 0) {
            this.searchHolder.bindBlock(block);
        } else if (ordinal != 1) {
        } else {
            this.suggestionHolder.bindBlock(block);
        }
    }

    /**
     * Clears both holders whatever the current state is.
     */
    public final void clearHolders() {
        this.searchHolder.clear();
        this.suggestionHolder.clear();
    }

    public final SearchState getState() {
        return this.state;
    }

    public final ContentHolder getSearchHolder() {
        return this.searchHolder;
    }

    public final ContentHolder getSuggestionHolder() {
        return this.suggestionHolder;
    }

    public final void setState(SearchState searchState) {
        // Setting the same state again returns early, so no holder is paused or resumed twice.
        if (this.state == searchState) {
            return;
        }
        this.state = searchState;
        // searchView is set only by createView, so pause and resume calls are skipped until the
        // views exist. updateVisibility checks for null views itself.
        if (this.searchView != null) {
            applyState();
        }
        updateVisibility();
    }

    /**
     * The active holder is resumed before the other is paused.
     */
    public final void applyState() {
        int ordinal = this.state.ordinal();
        if (ordinal == 0) {
            this.searchHolder.onResume();
            this.suggestionHolder.onPause();
        } else if (ordinal != 1) {
        } else {
            this.suggestionHolder.onResume();
            this.searchHolder.onPause();
        }
    }

    /**
     * Always goes to the search holder, whatever the current state is.
     */
    public void setQuery(String str) {
        this.searchHolder.setQuery(str);
    }

    public final void updateVisibility() {
        View searchView = this.searchView;
        if (searchView != null) {
            // With both views present, exactly one is visible at a time.
            ViewExtensions.setVisible(searchView, this.state == SearchState.Search);
        }
        View suggestionView = this.suggestionView;
        if (suggestionView == null) {
            return;
        }
        ViewExtensions.setVisible(suggestionView, this.state == SearchState.Suggestion);
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(this.layoutRes, viewGroup, false);
        // If the root is not a ViewGroup, neither child view is created. searchView then stays
        // null, so later setState calls never reach applyState.
        ViewGroup viewGroup2 = inflate instanceof ViewGroup ? (ViewGroup) inflate : null;
        if (viewGroup2 != null) {
            this.searchView = this.searchHolder.createView(layoutInflater, viewGroup2, bundle);
            this.suggestionView = this.suggestionHolder.createView(layoutInflater, viewGroup2, bundle);
            // The suggestion view is added after the search view, so it comes later in the child
            // order.
            viewGroup2.addView(this.searchView);
            viewGroup2.addView(this.suggestionView);
            // Applies the stored state's visibility as soon as both views are attached.
            updateVisibility();
        }
        return inflate;
    }

    @Override
    public void onDestroyView() {
        this.searchHolder.onDestroyView();
        this.suggestionHolder.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        this.searchHolder.onConfigurationChanged(configuration);
        this.suggestionHolder.onConfigurationChanged(configuration);
    }

    @Override
    public void onPause() {
        int ordinal = this.state.ordinal();
        if (ordinal == 0) {
            this.searchHolder.onPause();
        } else if (ordinal != 1) {
        } else {
            this.suggestionHolder.onPause();
        }
    }

    @Override
    public void onResume() {
        int ordinal = this.state.ordinal();
        if (ordinal == 0) {
            this.searchHolder.onResume();
        } else if (ordinal != 1) {
        } else {
            this.suggestionHolder.onResume();
        }
    }

    @Override
    public void onTrackingScreen(UiTrackingScreen uiTrackingScreen) {
        SearchHolder.DefaultImpls.onTrackingScreen(this, uiTrackingScreen);
    }

    @Override
    public BlockHolder getHolder() {
        return SearchHolder.DefaultImpls.getHolder(this);
    }

    @Override
    public void onBlockAction(UIBlock block, int i) {
        SearchHolder.DefaultImpls.onBlockAction(this, block, i);
    }

    @Override
    public boolean getLocalVisibleRect(Rect rect) {
        return SearchHolder.DefaultImpls.getLocalVisibleRect(this, rect);
    }

    public SearchContentVh(ContentHolder contentHolder, ContentHolder contentHolder2, int i) {
        // The first argument becomes the suggestion holder and the second becomes the search
        // holder.
        this.suggestionHolder = contentHolder;
        this.searchHolder = contentHolder2;
        this.layoutRes = i;
        this.state = SearchState.Search;
    }

    // Bit 4 of i2 selects the default layout.
    public SearchContentVh(Function0<ContentHolder> provider, Function0<ContentHolder> provider2, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        // Other bits of i2 are not checked, and when bit 4 is set the value of i is ignored.
        this(provider, provider2, (i2 & 4) != 0 ? R.layout.search_content : i);
    }

    public SearchContentVh(Function0<ContentHolder> provider, Function0<ContentHolder> provider2, int i) {
        // provider2 is invoked first and becomes the suggestion holder, while provider becomes the
        // search holder. Each provider runs exactly once, at construction.
        this(provider2.invoke(), provider.invoke(), i);
    }
}
