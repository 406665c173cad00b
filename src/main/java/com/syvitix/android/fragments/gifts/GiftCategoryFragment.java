/*
 * Shows one gift category as a grid with a local search filter, and opens a send screen for the
 * tapped gift. onCreate reads recipients, balance and data from the arguments and registers a
 * receiver for gift-sent broadcasts. loadPage requests the category, stores it in category, passes
 * its gifts to the grid and only then enables search. filterGifts rebuilds the shared items list
 * from category, which GiftAdapter reads through getGridItems. getColumnCount sizes the cards from
 * the list's dimensions, and the adapter applies the resulting cardWidth when binding.
 */
package com.syvitix.android.fragments.gifts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.dto.common.id.UserId;
import com.vk.dto.gift.CatalogedGift;
import com.vk.dto.gift.GiftCategory;
import com.vk.stickers.gifts.send.GiftsSendFragment;
import com.syvitix.android.TabletDialogActivity;
import com.syvitix.android.fragments.base.GridFragment;

import com.vk.core.util.ContextUtils;

import search.SearchViewHelper;

import query.QueryUtils;

import listeners.ProfileClickListener;

import xsna.ToastUtils;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.vk.core.util.Screen;

import com.vk.im.R;

import com.vk.log.L;

import com.vk.api.base.ApiCallback;

import decorations.GridSpacingDecoration;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.navigation.FragmentNavigator;

import toolbars.ToolbarUtils;

public final class GiftCategoryFragment extends GridFragment<CatalogedGift> {
    public static final Companion companion = new Companion(null);
    /**
     * Fixed gap in pixels, 8dp converted once at class load; getColumnCount subtracts it per
     * column when sharing out spacing.
     */
    public static final int gridSpacing = Screen.dp(8.0f);
    /**
     * GiftAdapter passes this to every holder, so a tap on any card goes to openSendScreen.
     */
    public final ProfileClickListener<CatalogedGift> clickListener = gift -> openSendScreen(gift);
    /**
     * Null until the first successful load; the receiver, filterGifts and isStickersCategory all
     * check for that.
     */
    public GiftCategory category;
    public int horizontalPadding;
    public final GridSpacingDecoration gridDecoration = new GridSpacingDecoration();
    /**
     * Filled in onCreate from the card background's padding; stays all zero if the drawable can't
     * be loaded.
     */
    public final Rect paddingRect = new Rect();
    public int minCardWidth;
    /**
     * Recomputed by getColumnCount, starting from minCardWidth; GiftAdapter sizes each holder with
     * it on create and on bind.
     */
    public int cardWidth;
    /**
     * Set only when there is exactly one recipient; the receiver needs it to disable once-per-user
     * gifts.
     */
    public UserId uid;
    public List<UserId> uids = CollectionsKt.emptyList();
    public String data = "";
    public int balance;
    /**
     * True while the normalized query is non-empty. It decides whether sold-out gifts leave the
     * grid, and it is reported with clicks and passed to the send screen.
     */
    public boolean isSearching;
    /**
     * Keeps the loaded category in step with gifts sent from the send screen. A once-per-user gift
     * sent to the single recipient becomes disabled, a limited gift's count drops, and a sold-out
     * gift is removed.
     */
    public final BroadcastReceiver giftSentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CatalogedGift sentGift;
            long[] userIds;
            // Both the gift and the recipient ids must be present; otherwise the broadcast is
            // ignored.
            if ((sentGift = (CatalogedGift) intent.getParcelableExtra("gift")) == null || (userIds = intent.getLongArrayExtra("user_ids")) == null) {
                return;
            }
            boolean shouldUpdate = false;
            GiftCategory category = GiftCategoryFragment.this.category;
            SparseArray<CatalogedGift> giftsById;
            // Looks the sent gift up by id in the loaded category and changes that instance, not
            // the one in the intent; gifts from other categories fall through untouched.
            CatalogedGift category2 = category != null && (giftsById = category.getGiftsById()) != null ? giftsById.get(sentGift.gift.id) : null;
            if (category2 != null) {
                GiftCategoryFragment local = GiftCategoryFragment.this;
                UserId category3 = local.uid;
                if (category2.isOncePerUser()) {
                    // Only the one-recipient case can disable a gift: with several recipients uid
                    // is null.
                    if (category3 != null && ArraysKt.indexOf(userIds, category3.getValue()) != -1) {
                        category2.disabled = true;
                        shouldUpdate = true;
                    }
                }
                Integer num = category2.remaining;
                if (num != null) {
                    // One unit per recipient, e.g. 5 remaining sent to 2 users leaves 3; a null
                    // count is not tracked.
                    category2.remaining = Integer.valueOf(num - userIds.length);
                    shouldUpdate = true;
                    if (category2.isSoldOut()) {
                        GiftCategory listCategory = local.category;
                        if (listCategory != null) {
                            List<CatalogedGift> items = listCategory.getGifts();
                            if (items != null) {
                                // When not searching, the grid shows this list, so the gift goes
                                // from the grid too; search results keep the gift until the next
                                // filter.
                                items.remove(category2);
                                if (!local.isSearching) {
                                    local.getGridItems().remove(category2);
                                }
                            }
                        }
                    }
                }
                // The adapter may not exist yet, so the redraw is skipped then; the changes to the
                // gift objects still hold for the next bind.
                if (shouldUpdate && GiftCategoryFragment.this.getGridAdapter() != null) {
                    GiftCategoryFragment.this.getGridAdapter().notifyItemsChanged();
                }
            }
        }
    };
    public SearchViewHelper searchView;
    public final CompositeDisposable disposables = new CompositeDisposable();
    public Disposable currentRequest;
    /**
     * Change and submit both filter on the full text; an edit filters only when it clears the box,
     * which brings back the whole category.
     */
    public final SearchViewHelper.SearchListener searchListener = new SearchViewHelper.SearchListener() {
        @Override
        public void onQueryChanged(String str) {
            str = (str != null) ? str : "";
            GiftCategoryFragment local = GiftCategoryFragment.this;
            local.filterGifts(str);
        }

        @Override
        public void onQueryEdited(String str) {
            if (str == null || str.length() == 0) {
                GiftCategoryFragment.this.filterGifts("");
            }
        }

        @Override
        public void onQuerySubmitted(String str) {
            str = (str != null) ? str : "";
            GiftCategoryFragment local = GiftCategoryFragment.this;
            local.filterGifts(str);
        }
    };

    public GiftCategoryFragment() {
        super(Integer.MAX_VALUE);
        setLayoutResource(R.layout.gift_category);
    }

    // Gives the adapter access to the grid's items.
    public final ArrayList<CatalogedGift> getGridItems() {
        return this.items;
    }

    /**
     * Needs the toolbar, so it runs from onViewCreated; searchView must be set before
     * onCreateOptionsMenu, which dereferences it.
     */
    public final void setupSearch() {
        Activity requireActivity = requireActivity();
        this.searchView = new SearchViewHelper(requireActivity, this.searchListener);
        setHasOptionsMenu(true);
        onCreateOptionsMenu(getToolbar().getMenu(), requireActivity.getMenuInflater());
    }

    /**
     * A null category counts as not stickers.
     */
    public final boolean isStickersCategory() {
        GiftCategory append = this.category;
        return append != null ? Intrinsics.areEqual(append.getType(), "stickers") : false;
    }

    public final void filterGifts(String input) {
        // An input that normalizes to empty counts as no search and shows the whole category.
        String str = QueryUtils.normalize(input);
        isSearching = str.length() > 0;
        ArrayList<CatalogedGift> result;
        if (isSearching) {
            analytics.GiftsAnalytics.INSTANCE.trackSearch();
            Collection<CatalogedGift> regularGifts;
            // In a stickers category, every gift that is not once-per-user goes first whatever the
            // query; other categories start with an empty list.
            if (isStickersCategory()) {
                GiftCategory category = this.category;
                List<CatalogedGift> gifts;
                if (category != null && (gifts = category.getGifts()) != null) {
                    regularGifts = new ArrayList<>();
                    for (CatalogedGift gift : gifts) {
                        if (!gift.isOncePerUser()) {
                            regularGifts.add(gift);
                        }
                    }
                } else {
                    regularGifts = CollectionsKt.emptyList();
                }
            } else {
                regularGifts = CollectionsKt.emptyList();
            }
            GiftCategory currentCategory = this.category;
            List<CatalogedGift> allGifts;
            Collection<CatalogedGift> matchedGifts;
            if (currentCategory != null && (allGifts = currentCategory.getGifts()) != null) {
                matchedGifts = new ArrayList<>();
                for (CatalogedGift gift : allGifts) {
                    // Matching is decided by CatalogedGift.matches on the normalized text.
                    if (gift.matches(str)) {
                        matchedGifts.add(gift);
                    }
                }
            } else {
                matchedGifts = CollectionsKt.emptyList();
            }
            // Matched gifts are sorted by GiftComparator, highest sticker product id first, and
            // appended after the regular ones; e.g. regular [A, B] plus matches C (id 3) and D (id
            // 7) give [A, B, D, C].
            result = (ArrayList<CatalogedGift>) CollectionsKt.plus(regularGifts, CollectionsKt.sortedWith(matchedGifts, new GiftComparator<>()));
        } else {
            GiftCategory category = this.category;
            // Null before the first load.
            result = category != null ? (ArrayList<CatalogedGift>) category.getGifts() : null;
        }
        // Refills the list in place rather than replacing it, since the adapter reads this same
        // object through getGridItems.
        this.items.clear();
        if (result != null) {
            this.items.addAll(result);
        }
        // The refresh is posted to the list's message queue, so it runs after the current call
        // returns.
        this.recyclerView.post(() -> refreshList());
    }

    @Override
    public void loadPage(int offset, int count) {
        Activity activity = getActivity();
        if (activity == null) {
            L.error(new IllegalStateException());
            return;
        }
        Disposable req = this.currentRequest;
        if (req != null) {
            req.dispose();
        }
        Bundle arguments = getArguments();
        // The ref argument, empty when absent, is sent along with uid and data.
        String category = arguments != null ? arguments.getString("ref", "") : "";
        this.currentRequest = new requests.GiftCategoryRequest(this.uid, this.data, category).setCallback(new ApiCallback<GiftCategory>() {
            @Override
            public void onError(VKApiExecutionException exception) {
                SearchViewHelper searchView = GiftCategoryFragment.this.searchView;
                // Search stays off after a failed load; only onSuccess turns it on.
                searchView.setSearchEnabled(false);
                GiftCategoryFragment.this.onError(exception);
            }

            @Override
            public void onSuccess(GiftCategory category) {
                if (category != null) {
                    GiftCategoryFragment local = GiftCategoryFragment.this;
                    // Stored so later filters and gift-sent broadcasts can work from the loaded
                    // gifts.
                    local.category = category;
                    local.setTitle(category.getTitle());
                    local.onDataLoaded(category.getGifts(), false);
                }
                analytics.GiftsAnalytics.INSTANCE.trackCategoryLoaded();
                SearchViewHelper currentSearchView = GiftCategoryFragment.this.searchView;
                // Search is enabled even when the response carried no category.
                currentSearchView.setSearchEnabled(true);
            }
        }).exec();
    }

    public final void openSendScreen(CatalogedGift category) {
        // Disabled gifts only show a toast; its text depends on whether the gift has a sticker
        // product id.
        if (category.disabled) {
            ToastUtils.show(category.gift.stickersProductId == null ? R.string.gift_unavailable : R.string.gift_stickers_unavailable);
        } else {
            analytics.GiftsAnalytics.INSTANCE.trackGiftClick(category.gift.id, isSearching);
            Bundle bundle = getArguments();
            String ref = bundle != null ? bundle.getString("ref") : null;
            // The send screen gets every recipient, not only uid, plus balance, ref (empty if
            // absent) and whether the tap came from search.
            new GiftsSendFragment.Builder(category).setUserIds(uids).setBalance(balance).setRef(ref != null ? ref : "").setFromSearch(isSearching).open(requireActivity());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads only when the base grid has not loaded yet.
        if (!loaded) {
            loadData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        if (context != null) {
            Drawable cardBackground = AppCompatResources.getDrawable(context, R.drawable.gift_card_background);
            if (cardBackground != null) {
                // getPadding writes the drawable's insets into paddingRect, which
                // horizontalPadding and getColumnCount use below.
                cardBackground.getPadding(this.paddingRect);
            }
        }
        // e.g. a 16px grid padding and a 4px left card inset give 12.
        this.horizontalPadding = getResources().getDimensionPixelSize(R.dimen.gift_grid_padding) - this.paddingRect.left;
        this.minCardWidth = getResources().getDimensionPixelSize(R.dimen.gift_card_size);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.balance = bundle.getInt("balance");
            ArrayList<UserId> items = bundle.getParcelableArrayList("uids");
            // A missing list becomes empty, so uid stays null below.
            this.uids = items != null ? CollectionsKt.toMutableList(items) : CollectionsKt.emptyList();
            String dataArgument = bundle.getString("data");
            this.data = dataArgument != null ? dataArgument : "";
        }
        // With any other count uid stays null and the receiver never disables once-per-user gifts.
        if (uids.size() == 1) {
            this.uid = uids.get(0);
        }
        setRefreshEnabled(false);
        Activity requireActivity = requireActivity();
        // Only broadcasts from holders of the given permission are delivered; onDestroy
        // unregisters the receiver.
        requireActivity.registerReceiver(giftSentReceiver, new IntentFilter("com.syvitix.android.ACTION_GIFT_SENT"), "com.syvitix.android.permission.ACCESS_DATA", null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Rebuilds the toolbar menu from scratch with a back icon and the search item, which
        // starts disabled until a load succeeds.
        getToolbar().getMenu().clear();
        ToolbarUtils.setNavigationIcon(getAppBar(), R.drawable.toolbar_back);
        SearchViewHelper searchView = this.searchView;
        searchView.createMenu(getToolbar().getMenu(), inflater);
        SearchViewHelper currentSearchView = this.searchView;
        currentSearchView.setSearchEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Activity it = getActivity();
        if (it != null) {
            // Unregisters through the activity only while the fragment is still attached to one.
            it.unregisterReceiver(giftSentReceiver);
        }
        Disposable req = this.currentRequest;
        if (req != null) {
            req.dispose();
            this.currentRequest = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() disposes the view's subscriptions but leaves the container usable for the next
        // view.
        this.disposables.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(ContextUtils.resolveColor(view.getContext(), android.R.attr.colorBackground));
        ViewGroup viewGroup = this.recyclerView;
        int padding = horizontalPadding;
        // The same padding is used on all four sides; getColumnCount subtracts it once from the
        // height and twice from the width.
        viewGroup.setPadding(padding, padding, padding, padding);
        setupSearch();
    }

    @Override
    public GridFragment<CatalogedGift>.GridAdapter<?> createAdapter() {
        return new GiftAdapter(this);
    }

    /**
     * Sizes cards so the rows fit the list height, then fits as many columns as the width allows
     * and shares out the spare width as spacing.
     */
    @Override
    public int getColumnCount() {
        int availHeight = this.recyclerView.getHeight() - horizontalPadding;
        int topPadding = paddingRect.top;
        // Number of card rows, each with its top inset, that fit the height; floorFraction is its
        // fractional part.
        float fraction = (float) availHeight / (minCardWidth + topPadding);
        float floorFraction = fraction % 1.0f;
        cardWidth = minCardWidth;
        // Resize the cards when the last visible row would be cut near its edge.
        if (floorFraction <= 0.25f || floorFraction > 0.75f) {
            // e.g. height 1000, padding 12, min width 200, top inset 4: fraction = 988/204 ≈ 4.84,
            // above 0.75, so cardWidth = 988/4.6 - 4 ≈ 210 and about 4.6 rows fill the height; a
            // fraction of 4.2 would give 3.6 rows instead.
            cardWidth = (int) (availHeight / ((int) (fraction - 0.5f) + 0.6f) - topPadding);
        }
        int availWidth = (this.recyclerView.getWidth() - horizontalPadding) - horizontalPadding;
        int itemWidth = cardWidth + paddingRect.left + paddingRect.right;
        // Integer division, so leftover width is dropped from the count.
        int spanCount = availWidth / itemWidth;
        // Width left over after the cards and gridSpacing is shared among the gaps between
        // columns.
        // A single column (or none, before layout) has no gaps to share.
        int spacing = spanCount > 1 ? (availWidth - (itemWidth + gridSpacing) * spanCount) / (spanCount - 1) : 0;
        // e.g. width 1080 with padding 12 leaves 1056; items of 218px give 4 columns, and with
        // gridSpacing at 24px, spacing is (1056 - 242 × 4) / 3 = 29.
        gridDecoration.setGrid(spanCount, spacing);
        // Rebinds the items so holders take the new cardWidth.
        getGridAdapter().notifyItemsChanged();
        return spanCount;
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        // Removing first keeps the one shared decoration from being attached twice when this runs
        // again.
        this.recyclerView.removeItemDecoration(gridDecoration);
        this.recyclerView.addItemDecoration(gridDecoration);
        return null;
    }

    public static final class Companion {
        public Companion() {
        }

        // Constructor taking Kotlin's default-constructor marker.
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Bundles products as uids, description as data, overlayStyle as balance and refer as ref,
         * the keys onCreate and loadPage read. A TabletDialogActivity opens the fragment itself;
         * any other activity goes through FragmentNavigator.
         */
        public final void launch(Activity context, ArrayList<UserId> products, String description, int overlayStyle, String refer) {
            Bundle args = new Bundle();
            args.putParcelableArrayList("uids", products);
            args.putString("data", description);
            args.putInt("balance", overlayStyle);
            args.putString("ref", refer);
            if (context instanceof TabletDialogActivity) {
                ((TabletDialogActivity) context).openFragment(GiftCategoryFragment.class, args);
            } else {
                new FragmentNavigator(GiftCategoryFragment.class, args).open(context);
            }
        }
    }
}
