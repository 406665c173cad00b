/*
 * Wraps a ClipDiscoverVh and passes nearly every holder call straight to it, so the inner holder
 * does the real view, presenter and lifecycle work. The inner holder is built once in the
 * constructor from the data source, router, bundle, callback and the catalog context that the base
 * holder provides. bindBlock forwards only catalog blocks, and onActivityResult forwards nothing.
 */
package com.vk.catalog2.core.holders.clip;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vk.catalog2.core.blocks.UIBlock;
import com.vk.catalog2.core.blocks.UIBlockCatalog;
import com.vk.catalog2.core.holders.BaseHolder;
import com.vk.core.ui.tracking.UiTrackingScreen;

import xsna.CacheEvent;
import xsna.ClipCallback;
import xsna.ClipDataSource;
import xsna.ClipDiscoverContract;
import xsna.ClipRouter;
import kotlin.jvm.internal.DefaultConstructorMarker;
import xsna.EventHandler;

public final class ClipDiscoverRootVh extends BaseHolder implements ClipDiscoverContract {
    public static final Companion companion = new Companion(null);
    /**
     * Built once in the constructor and never replaced, so every forwarded call reaches the same
     * inner holder for this wrapper's whole life.
     */
    public final ClipDiscoverVh discoverVh;

    public enum CatalogViewType {
        DEFAULT,
        ORIGINALS,
        MUSIC_TEMPLATES
    }

    // Set bits of i mark the arguments that fall back to null.
    public ClipDiscoverRootVh(ClipDataSource clipDataSource, Activity activity, ClipRouter clipRouter, Class cls, Bundle bundle, ClipCallback clipCallback, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // For example i = 24 sets bits 8 and 16, so cls and bundle become null while clipCallback
        // is passed through. Bits 1, 2 and 4 are not checked, so the first three arguments always
        // pass as given.
        this(clipDataSource, activity, clipRouter, (i & 8) != 0 ? null : cls, (i & 16) != 0 ? null : bundle, (i & 32) != 0 ? null : clipCallback);
    }

    public ClipDiscoverRootVh(ClipDataSource clipDataSource, Activity activity, ClipRouter clipRouter, Class<? extends BaseHolder> cls, Bundle bundle, ClipCallback clipCallback) {
        // getCatalogContext() is read only after the base holder has been set up with the bundle
        // and activity. The same bundle then goes on to the inner holder.
        super(bundle, activity);
        this.discoverVh = new ClipDiscoverVh(clipDataSource, getCatalogContext(), clipRouter, bundle, clipCallback);
    }

    public final void setTabActive(boolean active) {
        this.discoverVh.setTabActive(active);
    }

    public final void setRefreshing(boolean z) {
        this.discoverVh.setRefreshing(z);
    }

    @Override
    public void onError(Throwable th) {
        this.discoverVh.onError(th);
    }

    @Override
    public void onTrackingScreen(UiTrackingScreen uiTrackingScreen) {
        // The base holder handles the screen first, and then the inner holder gets the same
        // screen.
        super.onTrackingScreen(uiTrackingScreen);
        this.discoverVh.onTrackingScreen(uiTrackingScreen);
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return this.discoverVh.createView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public CacheEvent createPresenter(EventHandler eventHandler) {
        return this.discoverVh.createPresenter(eventHandler);
    }

    @Override
    public void onBlockChanged(int i, UIBlock catalogBlock) {
        this.discoverVh.onBlockChanged(i, catalogBlock);
    }

    @Override
    public boolean onCommand(String commandId) {
        return this.discoverVh.onCommand(commandId);
    }

    @Override
    public void bindBlock(UIBlock block) {
        // Blocks of any other type are dropped here, so the inner holder's bindBlock only ever
        // sees UIBlockCatalog instances.
        if (!(block instanceof UIBlockCatalog)) {
            return;
        }
        this.discoverVh.bindBlock(block);
    }

    /**
     * Results are not passed to the inner holder; this override does nothing.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        this.discoverVh.onConfigurationChanged(configuration);
    }

    @Override
    public void onDestroyView() {
        this.discoverVh.onDestroyView();
    }

    @Override
    public void onStart() {
        this.discoverVh.onStart();
    }

    @Override
    public void refresh() {
        this.discoverVh.refresh();
    }

    @Override
    public boolean isEmpty() {
        return this.discoverVh.isEmpty();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
