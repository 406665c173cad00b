/*
 * Builds a side menu from local menu resources, orders its main section by the server response
 * held in MenuRepository, and fills the app and favorite-app sections from
 * MenuApiApplicationsCache. On resume it subscribes to repository results. The first result
 * triggers a one-time load of the static and app sections, and later responses rebuild the main
 * and secondary sections only when the response or the app version has changed. Items behind the
 * more entry wait in menuItems until that entry is clicked. A receiver registered in the
 * constructor refreshes the view on counter broadcasts and is unregistered in onDestroy.
 */
package com.vk.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import com.vk.dto.common.data.VkAppsList;
import com.vk.dto.menu.MenuInfo;
import com.vk.dto.menu.MenuResponse;
import com.vk.extensions.VKRxExtKt;
import com.vk.superapp.miniapp.MenuApiApplicationsCache;
import com.syvitix.android.VKActivity;

import rxcommon.MenuResult;
import rxcommon.RxUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import listitems.SearchMenuItem;

import menucore.MenuRepository;
import menucore.MenuPresenter;
import menucore.MenuView;

import menuitems.MenuAppsItem;
import menuitems.SectionTitleItem;
import menuitems.MenuItemWrapper;

import com.vk.im.R;

import appcore.AppComponents;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.view.MenuHost;

import apirequests.LinkRequest;

import com.vk.core.util.ContextUtils;

public final class SearchMenuPresenter
        implements MenuPresenter {

    public final MenuView view;

    public final BroadcastReceiver countersReceiver;

    /**
     * Repository subscription, held only between onResume and onPause.
     */
    public Disposable subscription;
    /**
     * App version recorded at the last rebuild or by saveMenuVersion; a mismatch with the current
     * version forces applyResponse to rebuild.
     */
    public int menuVersion;
    /**
     * Becomes true on the first repository result, so loadMenu runs once per presenter.
     */
    public boolean loaded;

    /**
     * Items listed under the more entry; buildMenuItems fills it, and clearMenuItems hands it to
     * the view and then nulls it.
     */
    public List<SearchMenuItem> menuItems;

    /**
     * Copy of the repository response taken by buildMenuItems; applyResponse compares it with
     * equals to skip unchanged responses.
     */
    public MenuResponse lastResponse;


    public SearchMenuPresenter(MenuView view) {
        this.view = view;
        countersReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast whose out extra is true is ignored; a null intent counts as false
                // and still refreshes.
                if (!(intent != null ? intent.getBooleanExtra("out", false) : false)) {
                    onCountersChanged(SearchMenuPresenter.this);
                }
            }
        };
        MenuRepository.instance.setDirty(false);
        registerCountersReceiver();
    }

    public static final void handleMenuResult(SearchMenuPresenter presenter, MenuResult result) {
        // Before any server response arrives, the main section is filled from the local menu
        // alone.
        if (!result.hasValue() && !presenter.loaded) {
            presenter.view.addItems(0, presenter.buildMenuItems());
        }

        // loaded is set before loadMenu, so later results never load the static and app sections
        // again.
        if (!presenter.loaded) {
            presenter.loaded = true;
            presenter.loadMenu();
        }

        if (result.hasValue()) {
            Object value = result.getValue();
            if (value != null) {
                presenter.applyResponse((MenuResponse) value);
            }
        }

    }

    public static final void onCountersChanged(SearchMenuPresenter presenter) {
        presenter.refreshMenu();
    }

    public static final void showApps(SearchMenuPresenter $this, VkAppsList apps) {
        List menuAppsItems = (List) (new ArrayList());
        // Section 4 is cleared before each add so repeated emissions replace the section instead
        // of stacking; an empty list shows the placeholder menu.
        if (apps.isEmpty()) {
            menuAppsItems.addAll($this.buildSection(R.menu.menu_apps_placeholder));
            $this.view.clearSection(4);
            $this.view.addItems(4, menuAppsItems);
        } else {
            menuAppsItems.add(new SectionTitleItem(R.string.menu_apps_title, R.id.menu_apps_section));
            menuAppsItems.add(new MenuAppsItem(apps, R.id.menu_apps_section));
            $this.view.clearSection(4);
            $this.view.addItems(4, menuAppsItems);
        }

    }

    public static final void showFavoriteApps(SearchMenuPresenter $this, VkAppsList apps) {
        List menuAppsItems = (List) (new ArrayList());
        // An empty favorites list leaves section 5 as it was.
        if (!apps.isEmpty()) {
            menuAppsItems.add(new SectionTitleItem(R.string.menu_favorite_apps_title, R.id.menu_favorite_apps_section));
            menuAppsItems.add(new MenuAppsItem(apps, R.id.menu_apps_section));
            $this.view.clearSection(5);
            $this.view.addItems(5, menuAppsItems);
        }

    }

    @Override
    public void onMenuItemClick(int itemId) {
        Activity context = this.view.getContext();
        if (context != null) {
            MenuHost host = ContextUtils.toMenuHost(context);
            if (host != null) {
                // The more entry reveals the held-back items and opens nothing; any other id is
                // opened, and if the repository has a link for it, that link is requested.
                if (itemId == R.id.menu_more) {
                    this.clearMenuItems();
                } else {
                    MenuUtils.openItem(host, itemId, false);
                    this.openMenuLink(itemId);
                }
            }
        }
    }

    public final void applyResponse(MenuResponse response) {
        // Rebuild the main sections when the server menu or the menu version changed
        if ((response != null && !Intrinsics.areEqual(lastResponse, response)) || menuVersion != AppComponents.currentVersion()) {
            // Checked before buildMenuItems, which may fill menuItems; on the first build those
            // more items go straight to the view through clearMenuItems.
            boolean init = menuItems == null;
            view.clearSection(0);
            view.addItems(0, buildMenuItems());
            view.clearSection(2);
            view.addItems(2, buildSection(R.menu.menu_secondary));
            view.notifyItemsChanged();
            menuVersion = AppComponents.currentVersion();
            if (init) {
                clearMenuItems();
            }
        }
    }

    public final void refreshMenu() {
        view.refresh();
    }

    public final void showStaticItems() {
        view.addItems(2, buildSection(R.menu.menu_secondary));
        view.addItems(1, buildSection(R.menu.menu_footer));
    }

    @SuppressLint(value = {"RestrictedApi"})
    public final MenuBuilder inflateMenu(int menuId) {
        Activity context = this.view.getContext();
        MenuBuilder menuBuilder = new MenuBuilder(context);
        context.getMenuInflater().inflate(menuId, menuBuilder);
        return menuBuilder;
    }

    @SuppressLint(value = {"RestrictedApi"})
    public final List<SearchMenuItem> buildMenuItems() {
        ArrayList items = new ArrayList();
        MenuBuilder menuResponse = this.inflateMenu(R.menu.menu_main);
        ArrayList menuItems = new ArrayList();
        int index = 0;
        for (int size = menuResponse.size(); index < size; ++index) {
            MenuItem menuItem = menuResponse.getItem(index);
            MenuUtils.INSTANCE.setupItem(menuItem);
            if (!MenuUtils.isItemEnabled(menuItem.getItemId(), this.view.getContext(), false) || !menuItem.isVisible())
                continue;
            menuItems.add(new MenuItemWrapper(menuItem));
        }
        MenuRepository repository = MenuRepository.instance;
        if (repository.hasResponse()) {
            MenuResponse menuResponse2 = repository.getResponse();
            // Saving a copy here lets applyResponse tell a later response apart from the one
            // already shown.
            this.lastResponse = menuResponse2.copy(menuResponse2.getItems(), menuResponse2.getMoreItems(), menuResponse2.getLinks());
            // Items follow the server order; ids unknown to the local menu are skipped
            for (MenuInfo menuInfo : menuResponse2.getItems()) {
                int id = MenuUtils.INSTANCE.toItemId(menuInfo.getKey());
                Iterator iterator = menuItems.iterator();
                SearchMenuItem searchMenuItem = null;
                while (iterator.hasNext()) {
                    SearchMenuItem it = (SearchMenuItem) iterator.next();
                    if (it instanceof MenuItemWrapper && ((MenuItemWrapper) it).getMenuItem().getItemId() == id) {
                        searchMenuItem = it;
                        break;
                    }
                }
                if (searchMenuItem == null)
                    continue;
                items.add(searchMenuItem);
            }
            // The more entry is looked up without the enabled and visible filter, and the server's
            // more items are collected into a new menuItems list instead of being returned.
            if (menuResponse2.hasMore()) {
                MenuItem menuItem = menuResponse.findItem(R.id.menu_more);
                items.add(new MenuItemWrapper(menuItem));
                this.menuItems = new ArrayList<>();
                Iterator iterator2 = menuResponse2.getMoreItems().iterator();
                while (iterator2.hasNext()) {
                    MenuInfo menuInfo2 = (MenuInfo) iterator2.next();
                    int id2 = MenuUtils.INSTANCE.toItemId(menuInfo2.getKey());
                    Iterator iterator3 = menuItems.iterator();
                    SearchMenuItem searchMenuItem = null;
                    while (iterator3.hasNext()) {
                        SearchMenuItem it = (SearchMenuItem) iterator3.next();
                        if (it instanceof MenuItemWrapper && ((MenuItemWrapper) it).getMenuItem().getItemId() == id2) {
                            searchMenuItem = it;
                            break;
                        }
                    }
                    if (searchMenuItem == null)
                        continue;
                    List<SearchMenuItem> menuItems1 = this.menuItems;
                    if (menuItems1 == null) {
                        continue;
                    }
                    menuItems1.add(searchMenuItem);
                }
            }
        } else {
            // Without a response, every filtered local item is shown and no more items are kept.
            items.addAll(menuItems);
        }
        return items;
    }

    @SuppressLint(value = {"RestrictedApi"})
    public final List<SearchMenuItem> buildSection(int res) {
        ArrayList<SearchMenuItem> items = new ArrayList<>();
        MenuBuilder menuResponse = this.inflateMenu(res);
        int index = 0;
        for (int size = menuResponse.size(); index < size; ++index) {
            MenuItem menuItem = menuResponse.getItem(index);
            MenuUtils.INSTANCE.setupItem(menuItem);
            if (!MenuUtils.isItemEnabled(menuItem.getItemId(), this.view.getContext(), false) || !menuItem.isVisible())
                continue;
            items.add(new MenuItemWrapper(menuItem));
        }
        return items;
    }

    /**
     * Subscribes first and then asks the cache to load; results go to showFavoriteApps and errors
     * go to the shared error consumer.
     */
    public final void subscribeToFavorites() {
        MenuApiApplicationsCache apiApplicationsCache = MenuApiApplicationsCache.instance;
        this.addDisposable(apiApplicationsCache.observeFavoriteApps().subscribe(apps -> showFavoriteApps(this, apps), RxUtils.errorConsumer()));
        apiApplicationsCache.loadFavoriteApps();
    }

    public final void subscribeToApps() {
        MenuApiApplicationsCache apiApplicationsCache = MenuApiApplicationsCache.instance;
        this.addDisposable(apiApplicationsCache.observeApps().subscribe(apps -> SearchMenuPresenter.showApps(this, apps), RxUtils.errorConsumer()));
        apiApplicationsCache.loadApps();
    }

    public final void openMenuLink(int id) {
        Activity context = this.view.getContext();
        if (context != null) {
            MenuRepository menuRepository = MenuRepository.instance;
            if (menuRepository.hasLink(id)) {
                String link = menuRepository.getLink(id);
                if (link != null) {
                    // The link request is subscribed with the activity as context.
                    VKRxExtKt.subscribeIn(new LinkRequest(link).toObservable(), context);
                }
            }
        }
    }

    /**
     * Registered with a permission, so only senders holding it can deliver the counters broadcast;
     * nothing is registered when the view has no activity.
     */
    public final void registerCountersReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.syvitix.android.COUNTERS_UPDATED");
        Activity activity = this.view.getContext();
        if (activity != null) {
            activity.registerReceiver(this.countersReceiver, intentFilter, "com.syvitix.android.permission.ACCESS_DATA", null);
        }
    }

    /**
     * After the first call menuItems is null, so further more clicks add nothing.
     */
    public final void clearMenuItems() {
        List<SearchMenuItem> list = this.menuItems;
        if (list != null) {
            this.view.addMoreItems(list);
        }
        this.menuItems = null;
    }

    /**
     * The subscription is handed to disposeWith only when the view's context is a VKActivity.
     */
    public final void addDisposable(Disposable subscription) {
        Activity context = this.view.getContext();
        VKActivity appCompatActivity;
        if (context instanceof VKActivity) {
            appCompatActivity = (VKActivity) context;
        } else {
            appCompatActivity = null;
        }
        if (appCompatActivity != null) {
            VKRxExtKt.disposeWith(subscription, appCompatActivity);
        }
    }

    /**
     * Fills the secondary and footer sections, then starts the apps and favorites subscriptions.
     */
    public final void loadMenu() {
        showStaticItems();
        subscribeToApps();
        subscribeToFavorites();
    }

    @Override
    public boolean onBackPressed() {
        return MenuPresenter.DefaultImpls.onBackPressed(this);
    }

    @Override
    public void onDestroy() {
        // Any failure while unregistering, such as a receiver that was never registered, is
        // ignored.
        try {
            Activity context = this.view.getContext();
            if (context != null) {
                context.unregisterReceiver(this.countersReceiver);
            }
        } catch (Exception ignored) {
            ;
        }
    }

    @Override
    public void onDestroyView() {
        MenuPresenter.DefaultImpls.onDestroyView(this);
    }

    @Override
    public void onPause() {
        MenuPresenter.DefaultImpls.onPause(this);
        // Disposing here stops results from arriving while paused; onResume creates a new
        // subscription.
        if (this.subscription != null) {
            Disposable disposable = this.subscription;
            if (disposable != null) {
                disposable.dispose();
            }
        }
        this.subscription = (Disposable) null;
    }

    @Override
    public void onResume() {
        MenuPresenter.DefaultImpls.onResume(this);
        this.subscription = MenuRepository.instance.observeResponse().subscribe(it -> SearchMenuPresenter.handleMenuResult(this, it), RxUtils.errorConsumer());
    }

    @Override
    public void onStart() {
        if (this.view.getContext() != null) {
            MenuUtils.INSTANCE.onStart();
        }
    }

    @Override
    public void onStop() {
        MenuPresenter.DefaultImpls.onStop(this);
    }

    @Override
    public void saveMenuVersion() {
        // Recording the version here keeps the next applyResponse from rebuilding because of the
        // version check alone.
        this.menuVersion = AppComponents.currentVersion();
    }
}
