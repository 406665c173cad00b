/*
 * Shows a gift catalog for one or more recipients and lets the user pick a gift to send. The
 * catalog request fills a vertical list in which each category is a title row followed by a
 * horizontally scrolling row of gift cards, with an optional notification at the top and a
 * placeholder at the end. A non-empty toolbar search replaces that list with a flat grid of gifts
 * drawn from the loaded categories, switching padding, span count, decoration and adapter. An
 * empty query switches them back. Clicking a card opens the send screen. A broadcast sent after a
 * gift goes out disables once-per-user gifts or lowers their remaining stock. The static start
 * methods put the recipients, referrer and close flag into the arguments that onCreate reads.
 */
package com.syvitix.android.fragments.gifts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.attachpicker.AttachActivity;
import com.vk.core.ui.Font;
import com.vk.core.util.Screen;
import com.syvitix.android.data.UserNotification;
import com.vk.dto.common.id.UserId;
import com.vk.dto.gift.CatalogedGift;
import com.vk.dto.gift.GiftCategory;
import com.vk.dto.user.UserProfile;
import com.vk.stickers.gifts.send.GiftsSendFragment;
import com.syvitix.android.fragments.base.GridFragment;

import viewstyle.ViewUtils;

import viewhelper.ViewHelper;

import search.SearchHelper;

import query.QueryUtils;

import kotlin.Unit;

import xsna.ToastUtils;

import androidx.appcompat.content.res.AppCompatResources;

import com.vk.im.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import me.brasavel.appkit.views.UsableRecyclerView;

import com.vk.log.L;

import analytics.GiftsAnalytics;

import com.vk.api.base.ApiCallback;

import fragmentapi.FragmentCallbacks;

import com.vk.navigation.Navigator;

import giftholders.GiftCardHolder;

import handlers.HandlerUtils;

import itemspacing.Spacing;

import holders.ItemHolder;

import decorations.GridDecoration;
import decorations.ListDecoration;
import decorations.SpacingDecoration;

import listeners.ProfileClickListener;

import com.vk.common.view.UserNotificationView;

public class GiftsCatalogFragment extends GridFragment<GiftCategory> implements FragmentCallbacks {

    /**
     * Set in onCreate only when there is exactly one recipient, and sent with the catalog request;
     * the gift-sent receiver resets it to the first recipient.
     */
    public UserId singleUserId;
    public ArrayList<UserId> userIds;
    public String referrer = "";
    /**
     * When true, the gift-sent broadcast finishes this screen.
     */
    public boolean closeOnFinish = false;
    public Toolbar toolbar = null;


    /**
     * Gap in pixels between gift cards. It is used both in the span arithmetic and in the row
     * spacing decoration.
     */
    public static final int SPACING = Screen.dp(6);
    /**
     * Shared by every category row. Each row removes it before adding it, so a row never holds it
     * twice.
     */
    public static final Spacing spacingDecoration = new Spacing(0, 0, SPACING, 0);
    /**
     * itemWidth is recomputed by computeSpanCount, itemSize is the base card size set in onCreate,
     * headerHeight is the minimum row height, and padding is the derived list inset.
     */
    public int itemWidth, itemSize, headerHeight, padding;
    public TextView countView;
    /**
     * Taken from the response count. It appears in the count text and is passed as the balance to
     * the send screen and the category page.
     */
    public int totalCount;
    /**
     * Filled from the card background drawable's padding in onCreate. It stays all zero if the
     * drawable cannot be loaded.
     */
    public final Rect itemPadding = new Rect();
    public final ProfileClickListener<CatalogedGift> giftClickListener = (item) -> {
        GiftsAnalytics.INSTANCE.trackGiftClick(item.gift.id, this.searchMode);
        sendGift(item);
    };
    /**
     * The full loaded category list. applyFilter restores it after search mode has replaced the
     * items with filteredCategories.
     */
    public List<GiftCategory> categories;

    public boolean searchMode = false;
    public SearchHelper searchHelper = null;
    /**
     * The three search buckets are insertion-ordered sets, so a gift found in several categories
     * is listed once, in the position where it was first met.
     */
    public final Set<CatalogedGift> freeGifts = new LinkedHashSet<>();
    public final Set<CatalogedGift> matchedGifts = new LinkedHashSet<>();
    public final Set<CatalogedGift> otherGifts = new LinkedHashSet<>();
    /**
     * Holds one synthetic "filtered" category added in onCreate; applyFilter empties it and
     * refills its gift list on each search.
     */
    public final List<GiftCategory> filteredCategories = new ArrayList<>();

    /**
     * Divider decoration used for the category list; its line is at least one pixel thick even
     * where 0.5dp rounds to zero.
     */
    public final GridDecoration gridDecoration = new GridDecoration(
            (GridDecoration.Callback) getAdapter(),
            Math.max(Screen.dp(0.5f), 1), R.attr.divider_color, Screen.dp(8));
    public final ListDecoration listDecoration = new ListDecoration();
    /**
     * Tracks which decoration is attached, so that updateDecoration can remove exactly that one
     * before adding the next.
     */
    public RecyclerView.ItemDecoration activeDecoration = gridDecoration;

    public GiftsCatalogFragment() {
        super(30);
        this.setEmptyLayout(R.layout.gifts_catalog);
        this.setLoadingLayout(R.layout.view_default_list_loading);
    }

    /**
     * Wraps one raw id in a list and opens the catalog for that single recipient.
     */
    public static void startForUserId(Context context, long userId, String s) {
        ArrayList<Long> l = new ArrayList<>();
        l.add(userId);
        GiftsCatalogFragment.startForUsers(context, l, s);
    }

    public static void startForProfile(Context context, UserProfile receiverProfile, String ref) {
        startForProfileWithClose(context, receiverProfile, ref, false);
    }

    /**
     * A null profile yields an empty recipient list, so singleUserId stays null in onCreate.
     */
    public static void startForProfileWithClose(Context context, UserProfile receiverProfile, String ref, boolean closeOnFinish) {
        ArrayList<Long> l = new ArrayList<>();
        if (receiverProfile != null) {
            l.add(receiverProfile.uid.getValue());
        }
        GiftsCatalogFragment.startForUsersWithClose(context, l, ref, closeOnFinish);
    }

    public static void startForUsers(Context context, List<Long> userIds, String s) {
        startForUsersWithClose(context, userIds, s, false);
    }

    /**
     * Converts raw ids to UserId and stores them under the "users", "ref" and "close_on_finish"
     * keys that onCreate reads back, then records the open event with the referrer.
     */
    public static void startForUsersWithClose(Context context, List<Long> userIds, String s, boolean closeOnFinish) {
        Bundle args = new Bundle();
        ArrayList<UserId> users = new ArrayList<>(userIds.size());
        for (long userId : userIds) {
            users.add(new UserId(userId));
        }
        args.putParcelableArrayList("users", users);
        args.putString("ref", s);
        args.putBoolean("close_on_finish", closeOnFinish);
        new Navigator(GiftsCatalogFragment.class, args).open(context);
        GiftsAnalytics.INSTANCE.trackOpen(s);
    }

    @Override
    public ViewGroup createContentView(Context context) {
        return this.getContentView();
    }

    /**
     * Ignores offset and count and requests the whole catalog at once. Any request still in flight
     * is disposed first, so only the latest callback updates the fields.
     */
    @Override
    public void loadPage(int offset, int count) {
        if (this.loadDisposable != null) this.loadDisposable.dispose();
        this.loadDisposable = new giftsapi.GiftsCatalogRequest(this.singleUserId, this.referrer)
                .setCallback(new ApiCallback<giftsapi.GiftsCatalogRequest.Response>() {
                    @Override
                    public void onSuccess(giftsapi.GiftsCatalogRequest.Response result) {
                        GiftsCatalogFragment.this.totalCount = result.count;
                        GiftsCatalogFragment.this.categories = new ArrayList<>(result.categories);
                        // Only the first notification is shown. Passing null lets the adapter send
                        // a removal if one was shown before.
                        if (result.notifications != null && result.notifications.size() > 0) {
                            ((MainAdapter) getAdapter()).setNotification(result.notifications.get(0));
                        } else {
                            ((MainAdapter) getAdapter()).setNotification(null);
                        }
                        // setItems also refreshes the count text from the totalCount set above.
                        GiftsCatalogFragment.this.setItems(result.categories);
                        // The search item is shown only once data exists; it is hidden again on
                        // error and starts hidden in onCreateOptionsMenu.
                        searchHelper.setVisible(true);
                        // computeSpanCount returns early while the list is unmeasured or computing
                        // layout, so the call is deferred to run after the current pass.
                        HandlerUtils.postDelayed(this::updateSpans, 30L);
                    }

                    private void updateSpans() {
                        GiftsCatalogFragment.this.computeSpanCount();
                    }

                    @Override
                    public void onError(VKApiExecutionException e) {
                        searchHelper.setVisible(false);
                        GiftsCatalogFragment.this.onError(e);
                    }
                }).execute();
    }

    @Override
    public void setItems(List<GiftCategory> items) {
        super.setItems(items);
        this.updateCountText();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the fragment is recreated with data already loaded, only the count text is redrawn
        // instead of loading again.
        if (!this.loaded) this.loadInitial();
        else this.updateCountText();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context ctx = this.getContext();
        if (ctx != null) {
            Drawable d = AppCompatResources.getDrawable(ctx, R.drawable.gift_card_background);
            if (d != null) d.getPadding(this.itemPadding);
        }

        // For example, a 16px grid padding, a 6px card left inset and 4dp equal to 8px give an
        // inset of 2px.
        this.padding = this.getResources().getDimensionPixelSize(R.dimen.gift_grid_padding) - this.itemPadding.left - Screen.dp(4);
        this.itemSize = this.getResources().getDimensionPixelSize(R.dimen.gift_card_size);
        // Attach mode uses fixed 96dp cards instead of the dimension resource.
        if (isAttachMode())
            itemSize = Screen.dpToPx(96);
        // Assumes arguments exist, as the start methods always supply them.
        this.userIds = this.getArguments().getParcelableArrayList("users");
        this.referrer = this.getArguments().getString("ref");
        this.closeOnFinish = this.getArguments().getBoolean("close_on_finish");
        // With several recipients, singleUserId stays null and the catalog request is sent without
        // a single user.
        if (this.userIds != null && this.userIds.size() == 1)
            this.singleUserId = this.userIds.get(0);
        this.setSwipeEnabled(false);
        this.setTitle(R.string.gifts);
        // Registered with a permission, so the broadcast is delivered only from senders that hold
        // it. The matching unregister is in onDestroy.
        this.getActivity().registerReceiver(this.giftSentReceiver, new IntentFilter("com.syvitix.android.ACTION_GIFT_SENT"), "com.syvitix.android.permission.ACCESS_DATA", null);
        var category = new GiftCategory("filtered", null);
        filteredCategories.add(category);
    }

    /**
     * Must run after onViewCreated has found the toolbar, because onCreateOptionsMenu is called
     * directly on the toolbar's menu.
     */
    public final void setupSearch() {
        searchHelper = new SearchHelper(getActivity(), searchListener);
        setHasOptionsMenu(true);
        onCreateOptionsMenu(toolbar.getMenu(), getActivity().getMenuInflater());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps repeated calls from duplicating the menu items.
        toolbar.getMenu().clear();
        HandlerUtils.inflateMenu(toolbar, R.menu.gifts_catalog);
        searchHelper.attachToMenu(toolbar.getMenu(), inflater);
        searchHelper.setVisible(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration done in onCreate. The pending request is disposed so its
        // callback cannot touch a destroyed fragment.
        this.getActivity().unregisterReceiver(this.giftSentReceiver);
        if (this.loadDisposable != null) {
            this.loadDisposable.dispose();
            this.loadDisposable = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.countView = (TextView) view.findViewById(R.id.gifts_count);
        this.toolbar = view.findViewById(R.id.toolbar);

        // In list mode only vertical padding is set; each category row pads itself horizontally so
        // its cards can scroll to the screen edge.
        this.recyclerView.setPadding(0, this.padding, 0, this.padding);
        ViewUtils.applyStyle(view, R.attr.background_content);

        // In attach mode the content view is restyled, reset and hidden.
        if (isAttachMode()) {
            ViewUtils.applyStyle(getContentView(), R.attr.background_page);
            ViewHelper.reset(getContentView());
            getContentView().setVisibility(View.GONE);
        }
        setupSearch();
    }

    /**
     * Builds the prefix, then the number in the medium typeface, then the plural suffix. The span
     * covers exactly the digits: for a total of 12 the last two appended characters.
     */
    public void updateCountText() {
        String s = Integer.toString(this.totalCount);
        SpannableStringBuilder sb = new SpannableStringBuilder(this.getString(R.string.gifts_count_prefix));
        sb.append(s);
        sb.setSpan(new Font.TypefaceSpan(Font.getMediumTypeface()), sb.length() - s.length(), sb.length(), 0);
        sb.append(this.getResources().getQuantityString(R.plurals.gifts_count, this.totalCount));
        this.countView.setText(sb);
    }

    @Override
    public GridAdapter<ItemHolder> newAdapter() {
        return new MainAdapter();
    }

    /**
     * Returns 1 while the list is missing, unmeasured or computing layout. Otherwise it also sets
     * itemWidth and notifies the adapter so cards rebind at the new size.
     */
    @Override
    public int computeSpanCount() {
        if (this.recyclerView == null || this.recyclerView.isComputingLayout() || this.recyclerView.getMeasuredWidth() == 0)
            return 1;
        // search results are laid out as a plain grid of gift cards
        if (recyclerView != null && searchMode) {
            itemWidth = itemSize;
            // For example, a width of 1080, padding of 24, itemSize of 288 and SPACING of 12 give
            // w = 1032 and count = 1044 / 300 = 3. The leftover is 1032 - 864 = 168, so the
            // spacing is 84.
            int w = recyclerView.getWidth() - padding - padding;
            int count = (w + SPACING) / (itemWidth + SPACING);
            if (count < 1) {
                count = 1;
            }
            int totalInnerSpacing = w - (itemWidth * count);
            // A single column falls back to SPACING, and the spacing never drops below SPACING.
            int spacing = count > 1 ? totalInnerSpacing / (count - 1) : SPACING;
            if (spacing < SPACING) {
                spacing = SPACING;
            }
            ((ListDecoration) activeDecoration).setGridSize(count, spacing);
            getAdapter().notifyDataSetChanged();
            return count;
        }

        // List mode always returns one span, because each category row scrolls horizontally; only
        // the card width is tuned here.
        int w = Screen.width() - this.padding;
        int spacedItemSize = this.itemSize + this.itemPadding.left + this.itemPadding.right;
        float approxCount = (float) (w + SPACING) / (spacedItemSize + SPACING);
        float remainder = approxCount - (int) approxCount;
        this.itemWidth = this.itemSize;
        // resize the cards so that the last visible one in a row is shown by three quarters
        if (remainder <= 0.25f || remainder > 0.75f) {
            // For example, with w + SPACING = 1068 and approxCount 3.1, the divisor is (int) 2.6 +
            // 0.75 = 2.75, so itemWidth = 388 - 12 = 376. With approxCount 3.9 the divisor is
            // 3.75. A remainder between 0.25 and 0.75 keeps itemSize.
            this.itemWidth = (int) ((float) (w + SPACING) / ((int) (approxCount - 0.5f) + 0.75f) - SPACING);
        }
        // Row height is the card width plus the card's top inset plus 40dp, and is applied as each
        // row's minimum height.
        this.headerHeight = this.itemWidth + this.itemPadding.top + Screen.dp(40);
        this.getAdapter().notifyDataSetChanged();
        return 1;
    }

    @Override
    public SpacingDecoration updateDecoration() {
        // The previous decoration is removed before the new one is added, so exactly one of the
        // two is attached. The base class gets null back.
        this.recyclerView.removeItemDecoration(activeDecoration);
        if (searchMode) {
            activeDecoration = listDecoration;
            this.recyclerView.addItemDecoration(listDecoration);
        } else {
            activeDecoration = gridDecoration;
            // Wide layouts inset the dividers by the list padding; others use 16dp.
            this.recyclerView.addItemDecoration(gridDecoration.setInsets(this.isWide ? this.padding : Screen.dp(16), 0));
        }
        return null;
    }

    @Override
    public boolean canLoadMore() {
        // Attach mode turns off both paging and pull-to-refresh.
        return !isAttachMode() && super.canLoadMore();
    }

    @Override
    public boolean canSwipeRefresh() {
        return !isAttachMode() && super.canSwipeRefresh();
    }

    /**
     * Runs after a gift is sent. It finishes the screen if asked to, then updates only the first
     * loaded category that contains the sent gift, and returns as soon as that one is handled.
     */
    public final BroadcastReceiver giftSentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (closeOnFinish) {
                finish();
            }
            CatalogedGift g = intent.getParcelableExtra("gift");
            long[] uids = intent.getLongArrayExtra("user_ids");
            boolean changed = false;
            if (userIds != null && userIds.size() > 0)
                singleUserId = userIds.get(0);
            // Before the first load there are no categories to update.
            if (items == null)
                return;
            for (GiftCategory cat : items) {
                if (cat.getGiftsById() == null)
                    continue;
                CatalogedGift gift = cat.getGiftsById().get(g.gift.id);
                if (gift != null) {
                    // A once-per-user gift is disabled only when the single recipient is among the
                    // ids the gift was sent to.
                    if (gift.isOncePerUser() && singleUserId != null && Arrays.binarySearch(uids, singleUserId.getValue()) != -1) {
                        changed = true;
                        gift.disabled = true;
                    }
                    if (gift.remaining != null) {
                        changed = true;
                        // Remaining stock drops by the number of recipients; a gift that sells out
                        // is removed from that category's list.
                        gift.remaining -= uids.length;
                        if (gift.isSoldOut())
                            cat.getGifts().remove(gift);
                    }
                    // Only the affected category's row adapter is refreshed, through the adapter
                    // the row registered on bind.
                    if (changed && cat.getAdapter() != null)
                        cat.getAdapter().notifyDataSetChanged();
                    return;
                }
            }
        }
    };

    /**
     * Opens the full page for one category with a copy of the recipients, the total and the
     * referrer. Without an activity it logs the error and does nothing, and a category without an
     * id is not opened.
     */
    public final void openCategoryPage(GiftCategory cat) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            L.e(new IllegalStateException("The gifts catalog has no activity"));
            return;
        }
        String id = cat.getId();
        if (id != null)
            GiftCategoryFragment.companion.launch(activity, new ArrayList<UserId>(userIds), id, totalCount, referrer);
    }

    public final boolean matchesQuery(CatalogedGift gift, String query) {
        return gift.matches(query);
    }

    /**
     * A null query is treated as empty. A cleared query reapplies the filter only when the field
     * is empty.
     */
    public final SearchHelper.QueryListener searchListener = new SearchHelper.QueryListener() {
        @Override
        public void onQueryChanged(String query) {
            applyFilter(query != null ? query : "");
        }

        @Override
        public void onQuerySubmitted(String query) {
            applyFilter(query != null ? query : "");
        }

        @Override
        public void onQueryCleared(String query) {
            if (query == null || query.isEmpty()) {
                applyFilter("");
            }
        }
    };

    /**
     * Does nothing before the list view exists. If the catalog is not loaded yet, a non-empty
     * query clears and collapses the search field on the next frame.
     */
    public final void applyFilter(String rawQuery) {
        if (recyclerView == null) {
            return;
        }
        String query = QueryUtils.normalize(rawQuery);
        if (categories == null) {
            if (!query.isEmpty()) recyclerView.post(() -> resetSearch());
            return;
        }

        if (query.isEmpty()) {
            // searchMode is set before resetLayout and updateSpanCount because computeSpanCount
            // and updateDecoration both read it.
            searchMode = false;
            resetLayout();

            recyclerView.setPadding(0, padding, 0, padding);
            updateSpanCount();
            // Puts the category adapter back in place of the search grid adapter.
            recyclerView.setAdapter(getAdapter());
            setItems(categories);
        } else {
            searchMode = true;
            resetLayout();

            // The flat grid pads all four sides, since no row supplies horizontal insets here.
            recyclerView.setPadding(padding, padding, padding, padding);
            updateSpanCount();
            freeGifts.clear();
            matchedGifts.clear();
            otherGifts.clear();
            filteredCategories.get(0).getGifts().clear();
            // Every free gift is included whether or not it matches. Non-free matches are split so
            // that once-per-user gifts come before the rest. For example, with a free card, a
            // matching once-per-user gift and a matching ordinary gift, the grid shows them in
            // that order.
            for (GiftCategory cat : categories) {
                for (CatalogedGift gift : cat.getGifts()) {
                    if (gift.isFree()) {
                        freeGifts.add(gift);
                    } else if (matchesQuery(gift, query)) {
                        if (gift.isOncePerUser()) {
                            matchedGifts.add(gift);
                        } else {
                            otherGifts.add(gift);
                        }
                    }
                }
            }
            filteredCategories.get(0).getGifts().addAll(freeGifts);
            filteredCategories.get(0).getGifts().addAll(matchedGifts);
            filteredCategories.get(0).getGifts().addAll(otherGifts);
            setItems(filteredCategories);
            // The grid adapter reads its cards from the single filtered category.
            recyclerView.setAdapter(new GiftGridAdapter());
            GiftsAnalytics.INSTANCE.trackSearch();
        }
    }

    public final boolean isAttachMode() {
        return getActivity() instanceof AttachActivity;
    }

    /**
     * Applies a new span count only when it differs. The adapter refresh is posted so that it runs
     * after the current layout pass.
     */
    public final void updateSpanCount() {
        GridLayoutManager lm = (GridLayoutManager) recyclerView.getLayoutManager();
        if (lm != null && lm.getSpanCount() != computeSpanCount()) {
            lm.setSpanCount(computeSpanCount());
            recyclerView.post(() -> refreshAdapter());
        }
    }

    private void refreshAdapter() {
        if (recyclerView != null) {
            recyclerView.requestLayout();
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void resetSearch() {
        searchHelper.clear();
        searchHelper.setExpanded(false);
    }

    /**
     * Flattens categories into alternating title and row items, with an optional leading
     * notification and a trailing placeholder.
     */
    public class MainAdapter extends GridAdapter<ItemHolder> implements GridDecoration.Callback {
        /**
         * Horizontal scroll positions keyed by adapter position: saved when a row is recycled and
         * restored when that position is bound again.
         */
        public SparseArray<Parcelable> scrollStates = new SparseArray<>();
        public UserNotification notification;

        // 0 - row of gifts, 1 - category title, 2 - trailing placeholder, 3 - notification
        @Override
        public int getItemViewType(int position) {
            int itemCount = getItemCount();
            // Example with a notification and two categories: six items, where 0 is the
            // notification, 1 and 3 are titles, 2 and 4 are rows, and 5 is the placeholder.
            // Without a notification, 0 and 2 are titles and 1 and 3 are rows.
            if (position == itemCount - 1) return 2;
            if (position == 0 && this.hasNotification())
                return 3;
            if (this.hasNotification()) return position % 2 != 1 ? 0 : 1;
            return position % 2 != 0 ? 0 : 1;
        }

        @Override
        public boolean isDecorated(int position) {
            int type = this.getItemViewType(position);
            // Dividers are drawn only under gift rows and the notification.
            return position < this.getItemCount() && (type == 0 || type == 3);
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int type) {
            switch (type) {
                case 0: {
                    return new CategoryRowHolder(parent);
                }
                case 1: {
                    return new CategoryTitleHolder(parent);
                }
                case 2: {
                    return new PlaceholderHolder(parent);
                }
                case 3: {
                    return new NotificationHolder(this, parent);
                }
                default:
                    return null;
            }
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            int type = this.getItemViewType(position);
            if (type == 3) {
                holder.setItem(this.notification);
            }
            if (type != 2 && type != 3) {
                // The category index is the position without the notification, halved; with a
                // notification, positions 3 and 4 both map to category 1.
                holder.setItem(items.get(adjustPosition(position) >> 1));
            }
            if (type == 0) {
                Parcelable state = this.scrollStates.get(position);
                if (state != null) {
                    RecyclerView rv = (RecyclerView) holder.itemView;
                    rv.getLayoutManager().onRestoreInstanceState(state);
                }
            }
        }

        @Override
        public int getItemCount() {
            // One slot for the notification if present, two per category and one for the
            // placeholder.
            return (this.hasNotification() ? 1 : 0) + (items.size() << 1) + 1;
        }

        @Override
        public void onViewRecycled(ItemHolder holder) {
            if (holder.getItemViewType() == 0) {
                this.scrollStates.put(holder.getAdapterPosition(), ((RecyclerView) holder.itemView).getLayoutManager().onSaveInstanceState());
            }
        }

        /**
         * Sends a change, removal or insertion at position 0 depending on whether a notification
         * was shown before and after; null to null sends nothing.
         */
        public void setNotification(UserNotification notification) {
            boolean hadNotification = this.notification != null;
            this.notification = notification;
            if (hadNotification && notification != null) {
                this.notifyItemChanged(0);
            } else if (hadNotification && notification == null) {
                this.notifyItemRemoved(0);
            } else if (!hadNotification && notification != null) {
                this.notifyItemInserted(0);
            }
        }

        public final boolean hasNotification() {
            return this.notification != null;
        }

        public final int adjustPosition(int pos) {
            return this.hasNotification() ? pos - 1 : pos;
        }

        @Override
        public int getSpanSize(int position) {
            return 0;
        }
    }

    /**
     * Each category row is a horizontally scrolling nested list of gift cards, sized by the
     * fragment's itemWidth and headerHeight.
     */
    public class CategoryRowHolder extends ItemHolder<GiftCategory> {
        public final UsableRecyclerView recyclerView;
        public final RecyclerView.Adapter adapter;
        public int minHeight;
        public List<CatalogedGift> gifts;

        public CategoryRowHolder(ViewGroup parent) {
            super(new UsableRecyclerView(parent.getContext()));
            this.recyclerView = (UsableRecyclerView) this.itemView;
            this.recyclerView.setNestedScrollingEnabled(false);
            this.recyclerView.setClipToPadding(false);
            // Clipping is off so cards scroll through the horizontal padding to the edge.
            this.recyclerView.setPadding(GiftsCatalogFragment.this.padding, 0, GiftsCatalogFragment.this.padding, 0);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
            this.adapter = new GiftRowAdapter();
            this.recyclerView.setAdapter(this.adapter);
            this.recyclerView.removeItemDecoration(GiftsCatalogFragment.spacingDecoration);
            this.recyclerView.addItemDecoration(GiftsCatalogFragment.spacingDecoration);
        }

        @Override
        public void onBind(GiftCategory item) {
            this.gifts = item.getGifts();
            // Registering the adapter on the category lets the gift-sent receiver refresh this
            // row.
            item.setAdapter(this.adapter);
            this.adapter.notifyDataSetChanged();
            // The minimum height is reapplied only when headerHeight has changed since the last
            // bind.
            if (this.minHeight != headerHeight) {
                this.minHeight = (int) headerHeight;
                this.recyclerView.setMinimumHeight((int) headerHeight);
            }
        }

        public class GiftRowAdapter extends UsableRecyclerView.ImageAdapter<GiftCardHolder> {
            @Override
            public int getImageCount(int position) {
                return 1;
            }

            @Override
            public String getImageUrl(int position, int offset) {
                // Thumbnails are requested at the base itemSize, not at the adjusted itemWidth.
                return (gifts.get(position).gift
                        .getThumbUrl(itemSize));
            }

            @Override
            public int getItemCount() {
                return gifts == null ? 0 : gifts.size();
            }

            @Override
            public GiftCardHolder onCreateViewHolder(ViewGroup parent, int type) {
                // The width is set on creation and again on every bind, because computeSpanCount
                // can change itemWidth after holders exist.
                return new GiftCardHolder(parent)
                        .setClickListener(giftClickListener)
                        .setWidth(itemWidth);
            }

            @Override
            public void onBindViewHolder(GiftCardHolder holder, int position) {
                holder.setWidth(itemWidth).setItem((gifts.get(position)));
            }
        }
    }

    public class PlaceholderHolder extends ItemHolder<GiftCategory> {
        public PlaceholderHolder(ViewGroup parent) {
            // Last list item, bound to nothing.
            super(R.layout.gifts_catalog_placeholder, parent);
        }

        @Override
        public void onBind(GiftCategory item) {
        }
    }

    /**
     * Dismissing the notification view clears it from the adapter, which removes position 0.
     */
    public class NotificationHolder extends ItemHolder<UserNotification> {
        public NotificationHolder(MainAdapter adapter, ViewGroup parent) {
            super(new UserNotificationView(parent.getContext()));
            this.itemView.setBackground(null);
            ((UserNotificationView) this.itemView).setOnHideCallback((v) -> dismissNotification(adapter, v));
        }

        public static Unit dismissNotification(MainAdapter adapter, UserNotification v) {
            adapter.setNotification(null);
            return Unit.INSTANCE;
        }

        @Override
        public void onBind(UserNotification item) {
            ((UserNotificationView) this.itemView).setNotification(item);
        }
    }

    /**
     * The show-all button opens the page of whichever category this title is bound to.
     */
    public class CategoryTitleHolder extends ItemHolder<GiftCategory> implements View.OnClickListener {
        public final TextView titleView, showAllButton;

        public CategoryTitleHolder(ViewGroup parent) {
            super(R.layout.gifts_category_title, parent);
            this.titleView = (TextView) findView(R.id.title);
            this.showAllButton = (TextView) findView(R.id.show_all);
            this.showAllButton.setOnClickListener(this);
        }

        @Override
        public void onBind(GiftCategory item) {
            this.titleView.setText(item.getTitle());
        }

        @Override
        public void onClick(View v) {
            openCategoryPage(getItem());
        }
    }

    /**
     * Flat grid for search mode. The count sums the gifts of every item, which in search mode is
     * the one filtered category that cards are bound from.
     */
    public class GiftGridAdapter extends GridFragment<GiftCategory>.GridAdapter<GiftCardHolder> {

        @Override
        public int getItemCount() {
            int count = 0;
            for (GiftCategory c : items) {
                 count += c.getGifts().size();
            }
            return count;
        }

        @Override
        public void onBindViewHolder(GiftCardHolder holder, int position) {
            holder.setWidth(GiftsCatalogFragment.this.itemWidth).setItem((filteredCategories.get(0).getGifts().get(position)));
        }

        @Override
        public GiftCardHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new GiftCardHolder(parent)
                    .setClickListener(giftClickListener)
                    .setWidth(itemWidth);
        }
    }

    /**
     * Disabled gifts show a toast instead of opening the send screen. The message depends on
     * whether the gift has details.
     */
    public void sendGift(CatalogedGift gift) {
        if (!gift.disabled) {
            FragmentActivity activity = getActivity();
            if (activity != null)
                new GiftsSendFragment.Builder(gift)
                        .setUserIds(GiftsCatalogFragment.this.userIds)
                        .setBalance(GiftsCatalogFragment.this.totalCount)
                        .setRef(GiftsCatalogFragment.this.referrer)
                        .open(activity);
        } else {
            ToastUtils.show((gift.gift.details == null ? R.string.gift_unavailable : R.string.gift_already_sent));
        }
    }

}
