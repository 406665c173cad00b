/*
 * Shows a community's market, one album, the list of all albums, a search or favourites as a
 * sectioned grid, with the mode chosen in onAttach from the arguments that MarketFragmentBuilder
 * writes. Each page comes from loadPage for the current mode, and applyPage passes it through
 * buildRows twice, once per column layout. It then shows the row list that fits the orientation,
 * and it also updates the menu, the empty state and the pager. Sort, price filter, mode and query
 * survive recreation through onSaveInstanceState and onCreate. A MarketEventBus subscription keeps
 * the cart count in step and refreshes after good or album changes, and it lives in disposables
 * until onDestroy.
 */
package com.syvitix.android.fragments.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import adapters.CellCallback;

import apicalls.ApiCalls;

import com.vk.core.util.AppContextHolder;
import xsna.ToastUtils;

import xsna.LinksBridge;

import cart.CartMenuBadge;

import com.vk.api.generated.base.dto.BaseOkResponseDto;
import com.vk.api.market.MarketGetMarketPage;
import com.vk.common.links.LaunchContext;
import com.vk.core.extensions.RxExtKt;
import com.vk.core.fragments.FragmentImpl;
import com.vk.core.snackbar.VkSnackbar;
import com.vk.core.ui.tracking.UiTrackingScreen;
import com.vk.dto.common.Good;
import com.vk.dto.common.GoodAlbum;
import com.vk.ecomm.common.album.GoodAlbumEditFlowEntity;
import com.vk.dto.common.id.UserId;
import com.vk.market.album.MarketEditAlbumCoverFragment;
import com.vk.market.album.MarketEditAlbumGoodsFragment;
import com.vk.market.orders.MarketCartFragment;
import com.vk.stat.scheme.SchemeStat;
import com.syvitix.android.attachments.MarketAttachment;
import com.syvitix.android.fragments.CardRecyclerFragment;

import decorations.FlexibleItemDecoration;

import xsna.DisplayUtils;

import drawables.ResourceUtils;

import com.vk.api.base.ApiErrors;

import kotlin.Unit;

import grid.GroupPositionProvider;

import ids.UserIdUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Pair;

import logging.ErrorLogger;

import xsna.MarketApi;

import marketcells.AlbumCellHolder;
import marketcells.GoodCellHolder;
import marketcells.IndexedItem;

import marketevents.AlbumDeletedEvent;
import marketevents.AlbumEditedEvent;
import marketevents.AlbumUpdatedEvent;
import marketevents.CartClearedEvent;
import marketevents.CartItemAddedEvent;
import marketevents.CartItemChangedEvent;
import marketevents.CartItemRemovedEvent;
import marketevents.GoodCreatedEvent;
import marketevents.GoodDeletedEvent;
import marketevents.GoodEditedEvent;
import marketevents.MarketEvent;
import marketevents.MarketEventBus;

import marketholders.GridRowHolder;
import marketholders.SectionHeaderHolder;
import marketholders.ShowAllHolder;

import marketlinks.MarketSharing;

import marketrequests.MarketPageRequests;

import modals.ModalBottomSheet;

import com.vk.navigation.Navigator;
import com.vk.navigation.NavigatorKeys;

import popups.ActionsPopup;


import search.SearchViewHelper;

import sections.SectionHolder;
import sections.SectionedAdapter;

import sheets.SheetStyle;

import stats.MarketStats;

import theming.AppComponents;
import theming.TintableView;

import uitools.ColoredText;
import uitools.ViewExtensions;

import viewtracking.ViewedItemsCallback;
import viewtracking.ViewedItemsTracker;

import views.ViewUtils;

import com.vk.im.R;

/**
 * Acts as its own sort-spinner listener, click listener for the header, filter and search buttons,
 * and theme target, so these callbacks all branch on the view or mode.
 */
public class MarketFragment extends CardRecyclerFragment implements AdapterView.OnItemSelectedListener, View.OnClickListener, TintableView {
    /**
     * Copied from every loaded page in applyPage; a non-empty value enables the add and edit
     * actions in the menu and in the empty states.
     */
    @Nullable
    public String editUrl;

    /**
     * Rows built with wide set to false, which doubles each row's column count; the adapter shows
     * this list only in landscape on a phone.
     */
    public List<SectionedAdapter.Row> listRows = new ArrayList<>();
    /**
     * Rows built with wide set to true (base column count), shown in portrait or on a tablet; both
     * lists always hold the same data, so a rotation only swaps lists and makes no new request.
     */
    public List<SectionedAdapter.Row> wideRows = new ArrayList<>();
    public MarketAdapter marketAdapter = new MarketAdapter();
    /**
     * Starts at the first SortType constant, which is also spinner position 0; it is saved and
     * restored by ordinal.
     */
    public MarketGetMarketPage.SortType sortType = MarketGetMarketPage.SortType.values()[0];

    /**
     * Holds the view with id search_button, hidden in search mode and toggled by setBottomVisible
     * in album mode.
     */
    @Nullable
    public View addButton;
    /**
     * These three bars are shown or hidden together by setHeaderVisible, and the filter bar also
     * depends on filterByPrice.
     */
    public FrameLayout albumsFrame;
    public FrameLayout goodsFrame;
    public FrameLayout filterFrame;

    /**
     * Null until the market-mode menu is inflated, so updateCartBadge skips it before then.
     */
    public CartMenuBadge cartBadge;
    public boolean isMarketCartEnabled;
    /**
     * Set from each page and then adjusted by cart events in onMarketEvent between loads.
     */
    public int cartQuantity;

    /**
     * Album-mode empty state, with an edit button, a secondary button and a title that applyPage
     * rewrites when the album is unavailable.
     */
    @Nullable
    public View emptyStateView;
    @Nullable
    public TextView emptyPrimaryButton;
    @Nullable
    public TextView emptyTitle;
    @Nullable
    public TextView emptySecondaryButton;

    @Nullable
    public SearchViewHelper searchHelper;
    public boolean hasSearchQuery = false;

    /**
     * Long.MIN_VALUE means no price range has come from the server yet, and the price buttons do
     * nothing until both ends are set.
     */
    public long minPrice = Long.MIN_VALUE;
    public long maxPrice = Long.MIN_VALUE;
    @Nullable
    public String currency;
    /**
     * When true, loadPage sends the start and finish pair with album and search requests; clearing
     * the filter resets only this flag and keeps the last range.
     */
    public boolean filterByPrice = false;
    public long filterPriceStart = 0;
    public long filterPriceFinish = 0;

    /**
     * Set in onAttach from the arguments and replaced in onCreate by the saved value when the
     * fragment is recreated.
     */
    public int mode = MODE_MARKET;

    public String refSource;

    private static final int MODE_MARKET = 0;
    private static final int MODE_ALBUM = 1;
    private static final int MODE_ALBUMS = 2;
    private static final int MODE_SEARCH = 3;
    private static final int MODE_FAVE = 4;

    /**
     * View types of adapter rows, each given a GridRowHolder, ShowAllHolder or SectionHeaderHolder
     * in MarketAdapter.createHolder.
     */
    private static final int VIEW_TYPE_GOOD = 0;
    private static final int VIEW_TYPE_GOOD_WIDE = 1;
    private static final int VIEW_TYPE_ALBUM = 2;
    private static final int VIEW_TYPE_ALBUM_WIDE = 3;
    private static final int VIEW_TYPE_ALL_ALBUMS = 4;
    private static final int VIEW_TYPE_SECTION = 5;

    /**
     * Latest search text, stored by the search listener on each change and sent with search
     * requests.
     */
    @Nullable
    public String searchQuery = null;
    /**
     * Holds the event-bus subscription and every page load, all disposed together in onDestroy.
     */
    @NonNull
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Created in onViewCreated, so onPause needs that step to have run first.
     */
    @Nullable
    public ViewedItemsTracker exposureTracker;
    /**
     * Last album section header built by buildRows, and its click opens all albums.
     */
    @Nullable
    public SectionHeaderHolder.Item headerItem;

    /**
     * Opens a new instance for the same owner in all-albums mode; used by the album section header
     * and by the show-all row.
     */
    public View.OnClickListener openAllAlbums = v -> {
        new MarketFragment.MarketFragmentBuilder(getOwnerId())
                .asAllAlbums()
                .open(v.getContext());
    };

    public MarketFragment() {
        super(R.layout.fragment_market, 24);
    }

    /**
     * Derives the mode from argument flags in a fixed priority: fave, then search, then all
     * albums, then a single album when getAlbumId finds an id, and otherwise the full market. For
     * example, arguments with both isSearchMode and isAllAlbums give search mode. getArguments
     * must not be null here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle args = getArguments();
        if (args.getBoolean("isFaveMode", false)) {
            mode = MODE_FAVE;

            // Fave mode also changes the default source that MarketAttachment uses.
            MarketAttachment.setDefaultSource(Good.Source.fave);
        } else if (args.getBoolean("isSearchMode", false)) {
            mode = MODE_SEARCH;
        } else if (args.getBoolean("isAllAlbums", false)) {
            mode = MODE_ALBUMS;
        } else if (getAlbumId() == null) {
            mode = MODE_MARKET;
        } else {
            mode = MODE_ALBUM;
        }

        // Search and fave modes keep whatever title was already set; an album title from the
        // loaded page later replaces the argument title in applyPage.
        switch (mode) {
            case MODE_MARKET:
                setTitle(R.string.market);
                break;
            case MODE_ALBUMS:
                setTitle(R.string.market_albums);
                break;
            case MODE_ALBUM:
                setTitle(getArguments().getString(NavigatorKeys.TITLE, ""));
                break;
        }

        // Starts the first load as soon as the mode is known, before onCreate runs.
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read with requireArguments, so arguments must exist; the value goes into the album
        // tracking event in onTrackingScreen.
        refSource = requireArguments().getString(NavigatorKeys.REF);

        MarketStats.trackOwner(getOwnerId(), "market_group");

        // Restores the same keys that onSaveInstanceState writes, with the current field values as
        // defaults, so a missing key leaves a field unchanged.
        if (savedInstanceState != null) {
            sortType = MarketGetMarketPage.SortType.values()[savedInstanceState.getInt("sortType", 0)];
            minPrice = savedInstanceState.getLong("minPrice", minPrice);
            maxPrice = savedInstanceState.getLong("maxPrice", maxPrice);
            currency = savedInstanceState.getString("currency", currency);
            filterByPrice = savedInstanceState.getByte("filterByPrice", (byte) 0) != 0;
            filterPriceStart = savedInstanceState.getLong("filterByPriceStart", filterPriceStart);
            filterPriceFinish = savedInstanceState.getLong("filterByPriceFinish", filterPriceFinish);
            // A saved mode replaces the one that onAttach worked out from the arguments.
            mode = savedInstanceState.getInt("mode", mode);
            searchQuery = savedInstanceState.getString("searchQuery", searchQuery);
        }

        // In search mode the toolbar search view drives loading: each text change stores the query
        // and refreshes from the first page.
        if (mode == MODE_SEARCH) {
            searchHelper = new SearchViewHelper(getActivity(), new SearchViewHelper.Listener() {
                @Override
                public void onQuerySubmitted(String query) {

                }

                @Override
                public void onSuggestionSelected(String query) {

                }

                @Override
                public void onQueryChanged(String query) {
                    boolean hasQuery =
                            query != null && query.length() > 0;
                    if (hasQuery != hasSearchQuery) {
                        hasSearchQuery = hasQuery;
                    }
                    searchQuery = query;
                    MarketFragment.this.refresh();
                }
            }) {
                // When search mode is turned off (remove is false), the whole screen closes, but
                // only while it is still attached to an activity.
                @Override
                public void onSearchModeChanged(boolean remove) {
                    super.onSearchModeChanged(remove);
                    if (!remove) {
                        if (MarketFragment.this.getActivity() != null) {
                            MarketFragment.this.finish();
                        }
                    }
                }
            };
        }

        // Needed for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);

        // Events for every owner arrive here, and onMarketEvent drops those for other owners.
        disposables.add(
                MarketEventBus.INSTANCE.observe()
                        .subscribe(this::onMarketEvent)
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Album mode later toggles this button through setBottomVisible, and onViewCreated hides
        // it in search mode.
        addButton = view.findViewById(R.id.search_button);
        addButton.setOnClickListener(this);

        View btnPrice = view.findViewById(R.id.price_button);
        btnPrice.setOnClickListener(this);

        // Assigned before setHeaderVisible below, which needs all three frames.
        albumsFrame = view.findViewById(R.id.sort_bar);
        goodsFrame = view.findViewById(R.id.price_bar);
        filterFrame = view.findViewById(R.id.filter_price_bar);

        // Only search and album modes can sort; the adapter entries are added in SortType.values()
        // order, so a spinner position is also an index into that array in onItemSelected.
        if (mode == MODE_SEARCH || mode == MODE_ALBUM) {
            Spinner spinner = view.findViewById(R.id.sort_spinner);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(inflater.getContext(), R.layout.market_sort_item);
            adapter.setDropDownViewResource(R.layout.market_sort_dropdown_item);
            for (MarketGetMarketPage.SortType t : MarketGetMarketPage.SortType.values())
                adapter.add(getString(getSortLabel(t)));
            spinner.setAdapter(adapter);

            spinner.setOnItemSelectedListener(this);
        } else {
            setHeaderVisible(false);
        }
        // A transparent ColorDrawable serves as every divider, so the decoration gives only 4 dp
        // of spacing and draws nothing visible.
        ColorDrawable divider = new ColorDrawable(0);

        FlexibleItemDecoration decoration = new FlexibleItemDecoration(divider, 0, divider, DisplayUtils.dp(4.0F)
                , divider, DisplayUtils.dp(4.0F));
        decoration.setDividerPredicate(position -> isSpacingItem(position));
        recyclerView.addDecoration(decoration);
        // Empty text is blank because updateEmptyView or the album empty state supplies the real
        // message.
        setEmptyText("");

        emptyStateView = view.findViewById(R.id.album_empty);
        emptyPrimaryButton = emptyStateView.findViewById(R.id.album_empty_edit);
        emptySecondaryButton = emptyStateView.findViewById(R.id.album_empty_secondary);
        emptyTitle = emptyStateView.findViewById(R.id.album_empty_title);
        emptyStateView.setVisibility(View.GONE);

        // editUrl is set only when a page loads, and applyPage sets this visibility again
        // afterwards.
        emptyPrimaryButton.setVisibility(hasEditUrl() ? View.VISIBLE : View.GONE);
        emptyPrimaryButton.setOnClickListener(this::onEditClick);

        // In album mode the recycler view falls back to the album empty state instead of the base
        // empty view, and it stays hidden until applyPage decides.
        if (mode == MODE_ALBUM) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setEmptyView(emptyStateView);
            emptyStateView.setVisibility(View.GONE);
        }

        return view;
    }

    public static boolean isSpacingItem(int position) {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Search mode puts the search view into the toolbar and hides the search button, since the
        // screen is already a search.
        if (searchHelper != null) {
            addButton.setVisibility(View.GONE);
            requireToolbar().addView(searchHelper.getSearchView());
        }

        view.findViewById(R.id.filter_price_edit).setOnClickListener(this);
        view.findViewById(R.id.filter_price_clear).setOnClickListener(this);

        // Must run after the view exists, because updateFilterBar works through getView.
        updateFilterBar();

        exposureTracker = new ViewedItemsTracker(recyclerView, new ViewedItemsCallback());

        Bundle bundle = getArguments();
        // Set by withAlbumCreated, so a fragment opened after creating an album shows a
        // confirmation snackbar.
        if (bundle != null && bundle.getBoolean("album_was_created")) {
            showSnackbar(R.string.market_album_created);
        }
    }

    /**
     * Rebuilding the menu redraws its items with the current theme.
     */
    @Override
    public void applyTheme() {
        invalidateOptionsMenu();
    }

    /**
     * Search and fave modes inflate no menu. The visibility of each item depends on the last
     * page's editUrl and cart flag, and applyPage calls invalidateOptionsMenu so that this runs
     * again after each load.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (mode == MODE_MARKET) {
            inflater.inflate(R.menu.market, menu);

            MenuItem cartItem = menu.findItem(R.id.menu_cart);
            if (cartItem != null) {
                cartItem.setVisible(isMarketCartEnabled);
                // A new badge is made on each inflation and takes the current cartQuantity at
                // once.
                cartBadge = new CartMenuBadge(requireContext(), cartItem);
                updateCartBadge();
            }

            MenuItem menuItem = menu.findItem(R.id.menu_add);
            if (menuItem != null) {
                menuItem.setVisible(!(editUrl == null || editUrl.isEmpty()));
            }
        } else if (mode == MODE_ALBUMS) {
            inflater.inflate(R.menu.market_albums, menu);

            MenuItem menuItem = menu.findItem(R.id.menu_add);
            if (menuItem != null) {
                menuItem.setVisible(hasEditUrl());
            }
        } else if (mode == MODE_ALBUM) {
            inflater.inflate(R.menu.market_album, menu);

            MenuItem shareMenu = menu.findItem(R.id.menu_share);
            if (shareMenu != null) {
                shareMenu.setVisible(true);
            }

            MenuItem moreMenu = menu.findItem(R.id.menu_more);
            if (moreMenu != null) {
                moreMenu.setVisible(hasEditUrl());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search opens a separate search-mode instance for the same owner and does not switch this
        // screen.
        if (item.getItemId() == R.id.menu_search) {
            new MarketFragmentBuilder(getOwnerId())
                    .asSearchMode()
                    .open(getActivity());
            return true;
        }

        // The cart screen takes the owner converted to a group id.
        if (item.getItemId() == R.id.menu_cart) {
            new MarketCartFragment.Builder(UserIdUtils.toGroupId(getOwnerId()))
                    .open(getContext());
            return true;
        }

        if (item.getItemId() == R.id.menu_add) {
            onAddClick();
            return true;
        }

        if (item.getItemId() == R.id.menu_more) {
            showOptionsMenu();
            return true;
        }

        if (item.getItemId() == R.id.menu_share) {
            MarketSharing.shareAlbum(getHostContext(), getOwnerId().getValue(), getAlbumId());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        exposureTracker.pause();
    }

    /**
     * Disposes the event subscription and pending page loads before the base class tears down.
     */
    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    @NonNull
    @Override
    public RecyclerView.Adapter getAdapter() {
        return marketAdapter;
    }

    /**
     * Base-class paging hook: the request for the current mode runs, its result comes back on the
     * main thread, and the offset captured here tells applyPage whether to start fresh (offset 0)
     * or append.
     */
    @Override
    public void doLoadData(int offset, int count) {
        Disposable disposable = loadPage(offset, count)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(page -> onPageLoaded(offset, page), this::onError);

        disposables.add(disposable);
    }

    /**
     * Keys must match those read in onCreate; the boolean is stored as a byte, 1 or 0.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("sortType", sortType.ordinal());
        outState.putLong("minPrice", minPrice);
        outState.putLong("maxPrice", maxPrice);
        outState.putString("currency", currency);
        outState.putByte("filterByPrice", (byte) (filterByPrice ? 1 : 0));
        outState.putLong("filterByPriceStart", filterPriceStart);
        outState.putLong("filterByPriceFinish", filterPriceFinish);
        outState.putInt("mode", mode);
        outState.putString("searchQuery", searchQuery);
    }

    /**
     * The spinner also reports its initial selection, but position 0 equals the default sortType,
     * so no refresh happens then. Choosing "by price" reloads only when the type really changes.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (sortType != MarketGetMarketPage.SortType.values()[position]) {
            sortType = MarketGetMarketPage.SortType.values()[position];
            refresh();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Portrait or any tablet uses the wide row list, and only landscape on a phone uses the list
     * rows with doubled columns.
     */
    @Override
    public void onOrientationChanged(Configuration newConfig) {
        super.onOrientationChanged(newConfig);

        marketAdapter.setData(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT || isTablet ? wideRows : listRows);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.price_button) {
            // The filter screen opens only after a page has supplied both price ends and a
            // currency; the earlier range is passed on only when both its ends are non-zero, and
            // request code 1 brings the result back to onActivityResult.
            if (minPrice != Long.MIN_VALUE && maxPrice != Long.MIN_VALUE && !TextUtils.isEmpty(currency)) {
                MarketFilterPriceFragment.Builder f = new MarketFilterPriceFragment.Builder(minPrice, maxPrice, currency);
                if (filterPriceStart != 0 && filterPriceFinish != 0)
                    f.setPriceRange(filterPriceStart, filterPriceFinish);
                f.openForResult(this, 1);
            }
        } else if (v.getId() == R.id.filter_price_edit) {
            // Editing an active filter always passes the current range and skips the currency
            // check.
            if (minPrice != Long.MIN_VALUE && maxPrice != Long.MIN_VALUE)
                new MarketFilterPriceFragment.Builder(minPrice, maxPrice, currency)
                        .setPriceRange(filterPriceStart, filterPriceFinish)
                        .openForResult(this, 1);
        } else if (v.getId() == R.id.filter_price_clear) {
            // Only the flag is cleared, so the range stays for the next edit, and refresh reloads
            // without a price filter.
            filterByPrice = false;
            updateFilterBar();
            refresh();
        } else if (v.getId() == R.id.search_button) {
            new MarketFragmentBuilder(getOwnerId())
                    .asSearchMode()
                    .open(getActivity());
        }
    }

    /**
     * A non-OK result from the price filter leaves the filter unchanged. An OK result turns it on
     * with the returned min and max (0 if missing) and reloads from the start.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            filterByPrice = true;
            filterPriceStart = data.getLongExtra("min", 0);
            filterPriceFinish = data.getLongExtra("max", 0);
            updateFilterBar();
            refresh();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onTrackingScreen(UiTrackingScreen screen) {
        super.onTrackingScreen(screen);

        // Album screens also report an item with the album id, the owner id and the ref source
        // from the arguments.
        SchemeStat.EventScreen screenType = getScreen();
        screen.setEventScreen(screenType);

        if (screenType == SchemeStat.EventScreen.MARKET_ITEM_ALBUM) {
            screen.setEventItem(
                    new SchemeStat.EventItem(SchemeStat.EventItem.Type.MARKET_ITEM_ALBUM, Long.valueOf(getAlbumId().intValue()), Long.valueOf(getOwnerId().getValue()), null, refSource)
            );
        }
    }

    /**
     * Events for other owners are ignored. Cart events change the count in place: with 3 items, a
     * change from quantity 2 to 5 gives 3 - 2 + 5 = 6. Good events always refresh, while album
     * events refresh only while the fragment is added. The badge is updated after every event for
     * this owner.
     */
    private void onMarketEvent(MarketEvent event) throws Throwable {
        if (!Objects.equals(event.getOwnerId(), getOwnerId())) return;

        if (event instanceof CartItemAddedEvent) {
            cartQuantity++;
        } else if (event instanceof CartItemRemovedEvent) {
            Good good = ((CartItemRemovedEvent) event).getGood();
            cartQuantity -= good.quantity;
        } else if (event instanceof CartItemChangedEvent) {
            Good good = ((CartItemChangedEvent) event).getOldGood();
            cartQuantity -= good.quantity;
            Good good2 = ((CartItemChangedEvent) event).getNewGood();
            cartQuantity += good2.quantity;
        } else if (event instanceof CartClearedEvent) {
            cartQuantity = 0;
        } else if (event instanceof GoodEditedEvent) {
            refresh();
        } else if (event instanceof GoodCreatedEvent) {
            refresh();
        } else if (event instanceof GoodDeletedEvent) {
            refresh();
        } else if (event instanceof AlbumDeletedEvent) {
            if (isAdded()) {
                refresh();
            }
        } else if (event instanceof AlbumEditedEvent) {
            if (isAdded()) {
                refresh();
            }
        } else if (event instanceof AlbumUpdatedEvent) {
            if (isAdded()) {
                refresh();
                showSnackbar(R.string.market_album_saved);
            }
        }

        updateCartBadge();
    }

    public final void updateCartBadge() {
        if (cartBadge != null) {
            cartBadge.setCount(cartQuantity);
        }
    }

    /**
     * Step on the main thread between the request subscription and applyPage.
     */
    private void onPageLoaded(int offset, MarketGetMarketPage.Response response) throws Throwable {
        applyPage(response, offset);
    }

    private void onEditClick(View view) {
        openAlbumGoodsEditor();
    }

    /**
     * Opens the album goods editor with the goods now loaded in this screen.
     */
    public final void openAlbumGoodsEditor() {
        new MarketEditAlbumGoodsFragment.EditAlbumGoodsBuilder(albumEditEntity()).open(getContext());
    }

    /**
     * Every loaded item is cast to Good, so this needs a goods list such as album mode, not a list
     * of albums. The id list and its size go to the editor, and the album's photo and flags are
     * used when an album argument exists (false or null otherwise).
     */
    private GoodAlbumEditFlowEntity albumEditEntity() {
        List<Long> goodIds = new ArrayList<>();
        for (Object good : items) {
            goodIds.add(((Good) good).id);
        }
        GoodAlbum album = getAlbum();
        return new GoodAlbumEditFlowEntity(getOwnerId(), getAlbumTitle(), getAlbumId(), album != null ? album.photo : null, goodIds.size(),
                album != null && album.isMain, album != null && album.isHidden, goodIds, new ArrayList<>(), null);
    }

    /**
     * These Unit-returning methods have the function shape that ActionsPopup and VkSnackbar expect
     * for callbacks.
     */
    private Unit onEditGoodsClick() {
        openAlbumGoodsEditor();
        return null;
    }

    private Unit shareAlbum(Context context, VkSnackbar vkSnackbar) {
        MarketSharing.shareAlbum(context, getOwnerId().getValue(), getAlbumId());
        return Unit.INSTANCE;
    }

    private Unit openAlbumCover() {
        new MarketEditAlbumCoverFragment.EditAlbumCoverBuilder(getOwnerId()).open(getContext());
        return null;
    }

    private Unit onEditorAction() {
        openEditUrl();
        return null;
    }

    private Unit confirmRemove() {
        showRemoveDialog(getOwnerId(), getAlbumId());
        return null;
    }

    /**
     * Called from the removal sheet's option that also deletes the album's goods; removeAlbum
     * below keeps them.
     */
    private void removeAlbumWithPhotos(@NonNull UserId ownerId, int albumId) {
        requestRemove(ownerId, albumId, true);
    }

    private void removeAlbum(@NonNull UserId ownerId, int albumId) {
        requestRemove(ownerId, albumId, false);
    }

    /**
     * Shows a progress dialog while the delete request runs. The subscription goes into the
     * inherited disposable field, not into disposables, and success or failure goes to the
     * handlers below.
     */
    public final void requestRemove(@NonNull UserId ownerId, int albumId, boolean withPhotosAlso) {
        disposable = RxExtKt.withProgressDialog(ApiCalls.wrap(MarketApi.get().deleteAlbum(ownerId, albumId, withPhotosAlso)).toObservable(), getActivity())
                .subscribe(ok -> onRemoveSuccess(albumId, ownerId, ok), e -> onRemoveError(e));
    }

    /**
     * Posts the deletion so every fragment showing this owner's market refreshes, then closes this
     * album screen.
     */
    private void onRemoveSuccess(int albumId, UserId ownerId, BaseOkResponseDto ok) throws Throwable {
        MarketEventBus.post(new AlbumDeletedEvent(albumId, ownerId));

        finish();
    }

    /**
     * Shows a message for the API error as a toast and logs the error.
     */
    private void onRemoveError(Throwable error) throws Throwable {
        ToastUtils.show(ApiErrors.getMessage(getActivity(), error));

        ErrorLogger.INSTANCE.log(error);
    }

    /**
     * The filter bar appears only when the header is shown and a price filter is active.
     */
    public final void setHeaderVisible(boolean show) {
        albumsFrame.setVisibility(show ? View.VISIBLE : View.GONE);
        goodsFrame.setVisibility(show ? View.VISIBLE : View.GONE);
        filterFrame.setVisibility(show && filterByPrice ? View.VISIBLE : View.GONE);
    }

    public final void setBottomVisible(View progressView, boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        addButton.setVisibility(visibility);
    }

    /**
     * Maps each sort type to its label; any constant other than the three listed gets the default
     * label.
     */
    public final int getSortLabel(@NonNull MarketGetMarketPage.SortType sortType) {
        if (sortType == MarketGetMarketPage.SortType.byAddDate) {
            return R.string.market_sort_by_date;
        } else if (sortType == MarketGetMarketPage.SortType.byPriceAsk) {
            return R.string.market_sort_by_price_asc;
        } else if (sortType == MarketGetMarketPage.SortType.byPriceDesc) {
            return R.string.market_sort_by_price_desc;
        } else {
            return R.string.market_sort_default;
        }
    }

    /**
     * Does nothing before the view exists. The text joins range and currency, for example start
     * 100, finish 500 and currency "RUB" give "100 - 500 RUB".
     */
    public final void updateFilterBar() {
        View v = getView();
        if (v != null) {
            ViewExtensions.setVisibility(v.findViewById(R.id.filter_price_bar), filterByPrice ? View.VISIBLE : View.GONE);
            ViewExtensions.setText((TextView) v.findViewById(R.id.filter_price_text), filterPriceStart + " - " + filterPriceFinish + " " + currency);
        }
    }

    /**
     * Every snackbar from here offers a share action that shares the current album.
     */
    public final void showSnackbar(int messageRes) {
        Context context = requireContext();
        new VkSnackbar.Builder(context)
                .setMessage(messageRes)
                .setIcon(R.drawable.ic_done)
                .setAction(R.string.share, vkSnackbar -> shareAlbum(context, vkSnackbar))
                .show();
    }

    /**
     * Returns early except in market and album modes. It takes out the previous empty view before
     * inflating a new one, so repeated loads never stack empty views under the recycler's parent.
     */
    public final void updateEmptyView() {
        if (mode != MODE_MARKET && mode != MODE_ALBUM) {
            return;
        }
        if (emptyView != null) {
            ((ViewGroup) recyclerView.getParent()).removeView(emptyView);
        }

        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.market_empty, null);
        ViewUtils.setBackgroundAttr(emptyView, R.attr.background_content);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) recyclerView.getParent()).addView(emptyView);
        recyclerView.setEmptyView(emptyView);

        TextView primaryButton = emptyView.findViewById(R.id.empty_text);
        TextView title = emptyView.findViewById(R.id.empty_title);
        TextView action = emptyView.findViewById(R.id.empty_button);

        // With an active price filter the message says nothing matched, and the add actions are
        // hidden.
        if (filterByPrice) {
            title.setText(R.string.market_empty_filtered);

            primaryButton.setVisibility(View.GONE);
            action.setVisibility(View.GONE);
        } else {
            action.setOnClickListener(this::onEditorClick);

            primaryButton.setText(R.string.market_empty_hint);
            action.setText(R.string.market_add_goods);
            // The hint and the add button appear only when the page gave an edit link, and the
            // title changes with it.
            if (!TextUtils.isEmpty(editUrl)) {
                primaryButton.setVisibility(View.VISIBLE);
                action.setVisibility(View.VISIBLE);

                title.setText(R.string.market_empty_admin);
            } else {
                primaryButton.setVisibility(View.GONE);
                action.setVisibility(View.GONE);

                title.setText(R.string.market_empty);
            }
        }
    }

    private void onEditorClick(View view) {
        openEditUrl();
    }

    /**
     * An empty or null editUrl makes this a no-op.
     */
    public final void openEditUrl() {
        if (!TextUtils.isEmpty(editUrl)) {
            LinksBridge.get().getLinkOpener().open(
                    getActivity(), editUrl, LaunchContext.Companion.empty(), null, null);
        }
    }

    /**
     * In the market, owners with an edit link get a popup to add goods or create an album, and
     * without a link the call to openEditUrl does nothing. In all-albums mode with a link it goes
     * straight to album creation.
     */
    public final void onAddClick() {
        if (mode == MODE_MARKET && hasEditUrl()) {
            showEditMenu();
        } else if (mode == MODE_MARKET) {
            openEditUrl();
        } else if (mode == MODE_ALBUMS && hasEditUrl()) {
            new MarketEditAlbumCoverFragment.EditAlbumCoverBuilder(getOwnerId()).open(getContext());
        }
    }

    public final void showEditMenu() {
        // The popup hangs from the toolbar's add item, so the menu must be inflated for that item
        // to exist.
        View anchorView = requireToolbar().findViewById(R.id.menu_add);
        ActionsPopup.Builder builder = new ActionsPopup.Builder(anchorView, true, AppComponents.resolveColor(R.attr.accent));
        builder.addItem(R.string.market_add_goods, null, false, this::onEditorAction);
        builder.addItem(R.string.market_create_album, null, false, this::openAlbumCover);
        builder.show();
    }

    /**
     * Album options: edit goods, and delete with a destructive tint that leads to the removal
     * sheet.
     */
    public final void showOptionsMenu() {
        View anchorView = requireToolbar().findViewById(R.id.menu_more);
        ActionsPopup.Builder builder = new ActionsPopup.Builder(anchorView, true, AppComponents.resolveColor(R.attr.accent));
        builder.addItem(R.string.market_edit_album_goods, getIconDrawable(R.drawable.ic_edit), false, this::onEditGoodsClick);
        builder.addItem(R.string.market_delete_album, getTintedDrawable(R.drawable.ic_delete, R.attr.destructive), false, this::confirmRemove);
        builder.show();
    }

    /**
     * Falls back to the toolbar title when neither the album nor the arguments give a title.
     */
    public final void showRemoveDialog(UserId ownerId, int albumId) {
        String albumTitle = getAlbumTitle();
        String title = albumTitle == null ? requireToolbar().getTitle().toString() : albumTitle;
        showRemoveConfirmation(title, () -> removeAlbum(ownerId, albumId), () -> removeAlbumWithPhotos(ownerId, albumId));
    }

    /**
     * Each sheet button runs its callback before dismissing the sheet.
     */
    public final void showRemoveConfirmation(String albumTitle, Runnable onRemove, Runnable onRemoveWithGoods) {
        View view = getLayoutInflater().inflate(R.layout.market_delete_album_sheet, null);
        ModalBottomSheet sheet = new ModalBottomSheet.Builder(requireContext(), SheetStyle.create(null, false))
                .setBackgroundAttr(R.attr.background_content)
                .setCustomView(view)
                .show();
        ((TextView) view.findViewById(R.id.sheet_title)).setText(getResources().getString(R.string.market_delete_album_title, albumTitle));
        view.findViewById(R.id.delete_album).setOnClickListener(v -> {
            onRemove.run();
            sheet.dismiss();
        });
        TextView removeWithGoodsButton = view.findViewById(R.id.delete_album_with_goods);
        // The option to delete the goods too is only offered when the album has goods
        removeWithGoodsButton.setVisibility(items.size() == 0 ? View.GONE : View.VISIBLE);
        removeWithGoodsButton.setOnClickListener(v -> {
            onRemoveWithGoods.run();
            sheet.dismiss();
        });
    }

    /**
     * An album passed as argument wins over a bare ALBUM_ID. Null means no album, and onAttach
     * then picks market mode.
     */
    @Nullable
    public final Integer getAlbumId() {
        GoodAlbum album = getAlbum();
        if (album != null) {
            return album.id;
        } else if (requireArguments().containsKey(NavigatorKeys.ALBUM_ID)) {
            return requireArguments().getInt(NavigatorKeys.ALBUM_ID);
        } else {
            return null;
        }
    }

    @Nullable
    public final String getAlbumTitle() {
        GoodAlbum album = getAlbum();
        return album != null ? album.title : requireArguments().getString(NavigatorKeys.TITLE);
    }

    /**
     * Owner comes from the album when one was passed, otherwise from the OWNER_ID argument that
     * every builder constructor sets.
     */
    @Nullable
    public final UserId getOwnerId() {
        GoodAlbum album = getAlbum();
        if (album != null) {
            return album.ownerId;
        } else {
            return requireArguments().getParcelable(NavigatorKeys.OWNER_ID);
        }
    }

    @Nullable
    public final GoodAlbum getAlbum() {
        return requireArguments().getParcelable(NavigatorKeys.ALBUM);
    }

    /**
     * Called for each loaded page with its offset; offset 0 clears both row lists first, so a
     * refresh replaces the content instead of adding to it.
     */
    public final void applyPage(MarketGetMarketPage.Response response, int offset) {
        // Must match onOrientationChanged so that the same list is chosen whether the rows come
        // from a load or from a rotation.
        boolean wide = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                || isTablet;

        editUrl = response.editUrl;

        // The price range and currency are taken only from responses that have a market, so the
        // previous range remains otherwise.
        if (response.hasMarket) {
            minPrice = response.minPrice;
            maxPrice = response.maxPrice;
            currency = response.currency;
        }

        if (offset == 0) {
            wideRows.clear();
            listRows.clear();
        }

        if (!TextUtils.isEmpty(response.albumTitle)) {
            setTitle(response.albumTitle);
        }

        // Both layouts are built from the same page, so a later rotation needs no new request.
        wideRows.addAll(buildRows(response, offset == 0, true));
        listRows.addAll(buildRows(response, offset == 0, false));

        marketAdapter.setData(wide ? wideRows : listRows);

        // The pager is told whether more items remain: 24 albums at offset 0 with a total of 30
        // gives 24 + 0 < 30, so another page is requested. All-albums mode counts albums, and
        // every other mode counts goods.
        if (mode == MODE_ALBUMS) {
            ArrayList<GoodAlbum> albums = response.albums != null ? response.albums : new ArrayList<>();
            onDataLoaded(albums, response.albums != null && response.albums.size() + offset < response.albums.getTotal());
        } else {
            onDataLoaded(response, response.size() + offset < response.getTotal());
        }
        // In album mode the sort and price bars and the button appear only once the album has
        // goods.
        if (mode == MODE_ALBUM) {
            boolean hasAdditionButtons = !response.isEmpty();
            setHeaderVisible(hasAdditionButtons);
            setBottomVisible(getView(), hasAdditionButtons);
        }
        // Cart state from the server replaces the count kept by events, and invalidateOptionsMenu
        // rebuilds the menu with it.
        cartQuantity = response.cartQuantity;
        isMarketCartEnabled = response.isMarketCartEnabled;
        invalidateOptionsMenu();

        View shareBtn = contentView.findViewById(R.id.album_empty_edit);
        shareBtn.setVisibility(hasEditUrl() ? View.VISIBLE : View.GONE);

        // When the album id in the arguments differs from the one in the response, the album is
        // treated as unavailable: the empty-state buttons are hidden, the toolbar menu is cleared
        // and the unavailable message is shown.
        Integer argAlbumId = getAlbumId();
        boolean isAnotherPage = argAlbumId != null && argAlbumId.intValue() != response.albumId;

        if (isAnotherPage) {
            emptyPrimaryButton.setVisibility(View.GONE);
            emptySecondaryButton.setVisibility(View.GONE);
            emptyTitle.setText(R.string.market_album_unavailable);
            getToolbar().getMenu().clear();
            recyclerView.setEmptyView(emptyStateView);
        } else {
            // Album mode shows its own empty state only when the adapter holds no rows, and other
            // modes rebuild the generic empty view.
            if (mode == MODE_ALBUM) {
                if (marketAdapter.data.isEmpty()) {
                    emptyStateView.setVisibility(View.VISIBLE);
                } else {
                    emptyStateView.setVisibility(View.GONE);
                }
            } else {
                updateEmptyView();
            }
        }
    }

    public final Drawable getIconDrawable(@DrawableRes int src) {
        return getTintedDrawable(src, R.attr.icon_secondary);
    }

    public final Drawable getTintedDrawable(@DrawableRes int src, @AttrRes int tintAttr) {
        Context context = requireContext();
        return ResourceUtils.getTintedDrawable(context, src, AppComponents.resolveColor(tintAttr));
    }

    /**
     * Builds the request for the current mode, and the price pair is attached only while
     * filterByPrice is on. Favourites ignore the owner, and the market page also receives
     * getColumnCount.
     */
    @NonNull
    public final Observable<MarketGetMarketPage.Response> loadPage(int offset, int count) {
        MarketPageRequests request = new MarketPageRequests();

        @Nullable Pair<Long, Long> filterPrice =
                filterByPrice ? new Pair<>(filterPriceStart, filterPriceFinish) : null;

        switch (mode) {
            case MODE_ALBUMS:
                return request.getAlbums(getOwnerId(), count, offset);
            case MODE_ALBUM:
                return request.getAlbumGoods(getOwnerId(), count, offset, sortType, filterPrice, getAlbumId());
            case MODE_SEARCH:
                return request.searchGoods(getOwnerId(), count, offset, sortType, filterPrice, searchQuery);
            case MODE_FAVE:
                return request.getFaves(count, offset);
            case MODE_MARKET:
            default:
                return request.getMarketPage(getOwnerId(), count, offset, getColumnCount(), 0);
        }
    }

    /**
     * True outside all-albums mode when the page holds fewer albums than the owner has in total,
     * which adds a "show all albums" row.
     */
    public final boolean hasExtraAlbums(@NonNull MarketGetMarketPage.Response page) {
        boolean hasArrivals = page.albums != null && page.albums.size() != page.albums.getTotal();
        return mode != MODE_ALBUMS && hasArrivals;
    }

    public final boolean hasEditUrl() {
        return !TextUtils.isEmpty(editUrl);
    }

    /**
     * Turns one page into adapter rows: an optional album section header, album grid rows, an
     * optional show-all row, an optional goods header and then goods grid rows. The wide flag
     * keeps the base column count, and false doubles it. Top, middle and bottom mark where a row
     * sits in its section.
     */
    public final List<SectionedAdapter.Row> buildRows(@NonNull MarketGetMarketPage.Response page, boolean firstPage,
                                                      boolean wide) {
        List<SectionedAdapter.Row> result = new ArrayList<>();

        if (page.albums != null && page.albums.size() > 0) {
            if (mode != MODE_ALBUMS) {
                // Header text is the section name followed by the album total, formatted for the
                // locale and wrapped in ColoredText markup for the colour.
                CharSequence title = ColoredText.parse(AppContextHolder.context.getString(R.string.market_albums) + "  /cFF909499" + NumberFormat.getInstance().format(page.albums.getTotal()) + "/e");
                headerItem = new SectionHeaderHolder.Item(title.toString(), openAllAlbums);
                // result is still empty here, so on a phone or on a later page the header is a
                // middle row, and only a tablet's first page makes it a top row.
                if (result.isEmpty() && !isTablet || !firstPage) {
                    result.add(SectionedAdapter.Row.middle(VIEW_TYPE_SECTION, headerItem));
                } else {
                    result.add(SectionedAdapter.Row.top(VIEW_TYPE_SECTION, headerItem));
                }
            }

            // Albums use 3 columns on a tablet and 2 on a phone, doubled when not wide. Rows round
            // up: 5 albums in 2 columns give 3 rows, the last holding 1 album.
            int columnsCount = (isTablet ? 3 : 2) * (wide ? 1 : 2);
            int rowsCount;
            if (page.albums.size() % columnsCount == 0) {
                rowsCount = page.albums.size() / columnsCount;
            } else {
                rowsCount = page.albums.size() / columnsCount + 1;
            }
            for (int rowIndex = 0; rowIndex < rowsCount; rowIndex++) {
                List<IndexedItem<GoodAlbum>> goodRows = new ArrayList<>(columnsCount);
                for (int colIndex = 0; colIndex < columnsCount; colIndex++) {
                    int albumIndex = rowIndex * columnsCount + colIndex;
                    // Indices past the end give null, so the last row simply has fewer cells.
                    GoodAlbum album = getOrNull(page.albums, albumIndex);
                    if (album != null) {
                        IndexedItem<GoodAlbum> goodRow = new IndexedItem<>(albumIndex, album);
                        goodRows.add(colIndex, goodRow);
                    }
                }
                IndexedItem<GoodAlbum>[] row = goodRows.toArray(new IndexedItem[0]);

                // A single row opens the section when no header came before it (all-albums mode),
                // and otherwise addRow closes the section unless a show-all row follows.
                if (isFirstPage(rowIndex) && rowsCount == 1) {
                    if (result.isEmpty()) {
                        result.add(SectionedAdapter.Row.top(wide ? VIEW_TYPE_ALBUM : VIEW_TYPE_ALBUM_WIDE, row));
                    } else {
                        addRow(page, wide ? VIEW_TYPE_ALBUM : VIEW_TYPE_ALBUM_WIDE, result, row);
                    }
                } else if (isLastPage(rowIndex, rowsCount)) {
                    // The last of several rows closes the section only when every album is loaded,
                    // and otherwise it stays in the middle before the show-all row.
                    if (page.albums.size() == page.albums.getTotal()) {
                        addRow(page, wide ? VIEW_TYPE_ALBUM : VIEW_TYPE_ALBUM_WIDE, result, row);
                    } else {
                        result.add(SectionedAdapter.Row.middle(wide ? VIEW_TYPE_ALBUM : VIEW_TYPE_ALBUM_WIDE, row));
                    }
                } else {
                    result.add(SectionedAdapter.Row.middle(wide ? VIEW_TYPE_ALBUM : VIEW_TYPE_ALBUM_WIDE, row));
                }
            }

            if (hasExtraAlbums(page)) {
                result.add(SectionedAdapter.Row.bottom(VIEW_TYPE_ALL_ALBUMS, new ShowAllHolder.Item(openAllAlbums, R.string.market_show_all_albums)));
            }
        }

        // Goods use 4 columns on a tablet and 2 on a phone, doubled when not wide, matching the
        // cell counts in MarketAdapter.createHolder for the chosen view type.
        int columnsCount = (isTablet ? 4 : 2) * (wide ? 1 : 2);
        int rowsCount;
        if (page.size() % columnsCount == 0) {
            rowsCount = page.size() / columnsCount;
        } else {
            rowsCount = page.size() / columnsCount + 1;
        }
        // The goods header with the total count appears only on the first page of the full market,
        // and only when that page has goods.
        if (page.size() > 0 && mode == MODE_MARKET && firstPage) {
            CharSequence title = ColoredText.parse(AppContextHolder.context.getString(R.string.market_goods) + "  /cFF909499" + NumberFormat.getInstance().format(page.getTotal()) + "/e");
            if (result.isEmpty()) {
                result.add(SectionedAdapter.Row.middle(VIEW_TYPE_SECTION, title));
            } else {
                result.add(SectionedAdapter.Row.top(VIEW_TYPE_SECTION, title));
            }
        }
        int albumsCount = page.albums != null ? page.albums.size() : 0;

        for (int rowIndex = 0; rowIndex < rowsCount; rowIndex++) {
            List<IndexedItem<Good>> goodRows = new ArrayList<>(columnsCount);
            for (int colIndex = 0; colIndex < columnsCount; colIndex++) {
                int goodIndex = rowIndex * columnsCount + colIndex;
                Good good = getOrNull(page, goodIndex);
                if (good != null) {
                    // Good indices follow the albums of the same page: with 3 albums, the first
                    // good on the page gets index 3.
                    IndexedItem<Good> goodRow = new IndexedItem<>(goodIndex + albumsCount, good);
                    goodRows.add(colIndex, goodRow);
                }
            }
            IndexedItem<Good>[] row = goodRows.toArray(new IndexedItem[0]);

            // Every goods row is a middle row, so no goods row is marked top or bottom.
            result.add(SectionedAdapter.Row.middle(wide ? VIEW_TYPE_GOOD : VIEW_TYPE_GOOD_WIDE, row));
        }

        return result;
    }

    /**
     * Favourites and the full market report the same market screen.
     */
    @NonNull
    public final SchemeStat.EventScreen getScreen() {
        switch (mode) {
            case MODE_ALBUMS:
                return SchemeStat.EventScreen.MARKET_ALBUMS;
            case MODE_ALBUM:
                return SchemeStat.EventScreen.MARKET_ITEM_ALBUM;
            case MODE_SEARCH:
                return SchemeStat.EventScreen.MARKET_SEARCH;
            case MODE_FAVE:
            case MODE_MARKET:
            default:
                return SchemeStat.EventScreen.MARKET;
        }
    }

    /**
     * Value sent with the market-page request: 3 on a tablet, 4 on a phone.
     */
    public final int getColumnCount() {
        return isTablet ? 3 : 4;
    }

    @Nullable
    public final <T> T getOrNull(@NonNull List<T> list, int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public final boolean isFirstPage(int rowIndex) {
        return rowIndex == 0;
    }

    public final boolean isLastPage(int rowIndex, int rowsCount) {
        return rowIndex == rowsCount - 1;
    }

    /**
     * Closes the album section with a bottom row unless hasExtraAlbums means a show-all row will
     * come after it.
     */
    public final void addRow(MarketGetMarketPage.Response response, int viewType, List<SectionedAdapter.Row> result, IndexedItem<GoodAlbum>[] group) {
        if (hasExtraAlbums(response)) {
            result.add(SectionedAdapter.Row.middle(viewType, group));
        } else {
            result.add(SectionedAdapter.Row.bottom(viewType, group));
        }
    }

    /**
     * Holds the current row list from applyPage or onOrientationChanged and builds a holder for
     * each view type.
     */
    public class MarketAdapter extends SectionedAdapter implements GroupPositionProvider {
        /**
         * Looks for the first row whose view type equals headerPosition and returns localPosition
         * minus that row's index; 0 when no row matches.
         */
        @Override
        public int getPositionInGroup(int localPosition, int headerPosition) {
            List<SectionedAdapter.Row> items = getItems();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).viewType == headerPosition) {
                    return localPosition - i;
                }
            }
            return 0;
        }

        /**
         * Column counts repeat those used in buildRows, so each row's cells fill its holder
         * exactly; an unknown view type gets null.
         */
        @Override
        public SectionHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == MarketFragment.VIEW_TYPE_GOOD) {
                return new GridRowHolder<IndexedItem<Good>, GoodCellHolder>(parent, MarketFragment.this.isTablet ? 4 : 2, viewType, this) {
                    @NonNull
                    @Override
                    public GoodCellHolder createCellHolder(Context context, @NonNull CellCallback viewHolderFactory) {
                        return new GoodCellHolder(parent, viewHolderFactory, MarketAdapter.this.getSource());
                    }
                };
            } else if (viewType == MarketFragment.VIEW_TYPE_GOOD_WIDE) {
                return new GridRowHolder<IndexedItem<Good>, GoodCellHolder>(parent, (MarketFragment.this.isTablet ? 4 : 2) * 2, viewType, this) {
                    @NonNull
                    @Override
                    public GoodCellHolder createCellHolder(Context context, @NonNull CellCallback viewHolderFactory) {
                        return new GoodCellHolder(parent, viewHolderFactory, MarketAdapter.this.getSource());
                    }
                };
            } else if (viewType == MarketFragment.VIEW_TYPE_ALBUM) {
                return new GridRowHolder<IndexedItem<GoodAlbum>, AlbumCellHolder>(parent, MarketFragment.this.isTablet ? 3 : 2, viewType, this) {
                    @Override
                    public AlbumCellHolder createCellHolder(Context context, CellCallback viewHolderFactory) {
                        return new AlbumCellHolder(parent);
                    }
                };
            } else if (viewType == MarketFragment.VIEW_TYPE_ALBUM_WIDE) {
                return new GridRowHolder<IndexedItem<GoodAlbum>, AlbumCellHolder>(parent, (MarketFragment.this.isTablet ? 3 : 2) * 2, viewType, this) {
                    @Override
                    public AlbumCellHolder createCellHolder(Context context, CellCallback viewHolderFactory) {
                        return new AlbumCellHolder(parent);
                    }
                };
            } else if (viewType == MarketFragment.VIEW_TYPE_ALL_ALBUMS) {
                return new ShowAllHolder(parent);
            } else if (viewType == MarketFragment.VIEW_TYPE_SECTION) {
                return SectionHeaderHolder.create(parent).withPadding(16).withTextSize(16f);
            }
            return null;
        }

        /**
         * The source passed to each good cell depends on the mode, and any value outside the five
         * modes gets market.
         */
        @NonNull
        public final Good.Source getSource() {
            switch (mode) {
                case MarketFragment.MODE_ALBUM:
                    return Good.Source.album;
                case MarketFragment.MODE_ALBUMS:
                    return Good.Source.all_albums;
                case MarketFragment.MODE_FAVE:
                    return Good.Source.fave;
                case MarketFragment.MODE_SEARCH:
                    return Good.Source.community_search;
                case MarketFragment.MODE_MARKET:
                    return Good.Source.albums_with_goods;
                default:
                    return Good.Source.market;
            }
        }
    }

    /**
     * Writes the arguments read by the fragment: owner and album here, the mode flags in onAttach,
     * album_was_created in onViewCreated and the ref in onCreate.
     */
    public static class MarketFragmentBuilder extends Navigator {
        public MarketFragmentBuilder(@NonNull UserId ownerId) {
            super(MarketFragment.class);
            args.putParcelable(NavigatorKeys.OWNER_ID, ownerId);
        }

        /**
         * Passing the album itself makes getAlbum, getAlbumId and getOwnerId read from it, which
         * selects album mode.
         */
        public MarketFragmentBuilder(@NonNull GoodAlbum album) {
            super(MarketFragment.class);
            args.putParcelable(NavigatorKeys.OWNER_ID, album.ownerId);
            args.putParcelable(NavigatorKeys.ALBUM, album);
        }

        /**
         * Lets another fragment class be opened with the same owner argument.
         */
        public MarketFragmentBuilder(Class<? extends FragmentImpl> fragmentClass, UserId gid) {
            super(fragmentClass);
            args.putParcelable(NavigatorKeys.OWNER_ID, gid);
        }

        public MarketFragmentBuilder withAlbumCreated() {
            args.putBoolean("album_was_created", true);
            return this;
        }

        public MarketFragmentBuilder withAlbumId(int albumId) {
            args.putInt(NavigatorKeys.ALBUM_ID, albumId);
            return this;
        }

        public MarketFragmentBuilder asAllAlbums() {
            args.putBoolean("isAllAlbums", true);
            return this;
        }

        public MarketFragmentBuilder asSearchMode() {
            args.putBoolean("isSearchMode", true);
            return this;
        }

        public MarketFragmentBuilder withRef(String refSource) {
            args.putString(NavigatorKeys.REF, refSource);
            return this;
        }
    }
}
