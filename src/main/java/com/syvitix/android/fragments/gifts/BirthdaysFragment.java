/*
 * Shows birthdays in three sections (recent, soon and later), with an optional wishlist banner, on
 * a list fragment driven by a segmenter. doLoadData reads the three lists from a cache on an IO
 * thread and wraps each entry in an Item. It then rebuilds the shared segmenter and requests extra
 * birthday info for the collected user ids, merging it by position when the response arrives. A
 * feature toggle and a next-show time kept in shared preferences decide whether the banner is
 * shown; opening or dismissing it rewrites those preferences and reloads. Banner items map to view
 * type 3, which the footer holder, the divider rule and the spacing decoration all key on.
 */
package com.syvitix.android.fragments.gifts;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.core.preference.Preference;
import com.vk.core.util.Screen;
import com.vk.core.view.TintTextView;
import com.vk.dto.common.id.UserId;
import com.vk.dto.user.BirthdayEntry;
import com.vk.dto.user.UserProfile;
import com.vk.log.L;
import com.vk.toggle.Features;
import com.syvitix.android.fragments.base.SegmenterFragment;
import com.syvitix.android.ui.utils.Segmenter;

import profile.ProfileOpener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import com.vk.im.R;

import wishlist.WishlistLinks;

import com.vk.navigation.Navigator;

import v50.MainExecutors;

public class BirthdaysFragment extends SegmenterFragment<BirthdaysFragment.Item>
        implements listeners.OnItemClickListener<UserProfile> {

    /**
     * Hides the banner for three days after the wishlist is opened from it.
     */
    public static final long SHORT_DELAY_MS = TimeUnit.DAYS.toMillis(3);
    /**
     * Hides the banner for fourteen days after each of the first three dismissals.
     */
    public static final long LONG_DELAY_MS = TimeUnit.DAYS.toMillis(14);

    /**
     * Line thickness is 0.5dp rounded to pixels but never below 1px; createHeaderDecoration adds
     * this to the list with the list padding.
     */
    public final decoration.ListDividerDecoration spacingDecoration = new decoration.ListDividerDecoration(getListContext(), Math.max(1, Screen.dpToPx(0.5f)), R.attr.divider_color, Screen.dpToPx(8.0f));
    /**
     * Action-button handler for birthday rows; it opens the gifts catalog rather than the profile.
     */
    public final listeners.OnItemClickListener<UserProfile> profileClickHandler = this::openGiftsCatalog;
    /**
     * Shared by the load thread and the adapter; doLoadData clears and refills it on every load.
     */
    public final com.syvitix.android.ui.util.SimpleSegmenter segmenter = new com.syvitix.android.ui.util.SimpleSegmenter();

    /**
     * Written on the IO thread in doLoadData and kept as the last lists read from the cache.
     */
    public List<BirthdayEntry> recentBirthdays;
    public List<BirthdayEntry> soonBirthdays;
    public List<BirthdayEntry> laterBirthdays;

    /**
     * Holds "CLOSE_COUNT" and "NEXT_SHOW_TIME" for the banner; assigned in onCreate, so it must be
     * set before any load.
     */
    public SharedPreferences prefs;
    /**
     * True between onStart and onStop; read from the IO thread to decide whether to refresh the UI
     * after a load.
     */
    public boolean isResumed;

    @Override
    public void doLoadData(int offset, int count) {
        // offset and count are not used: every call rebuilds the whole list off the main thread.
        MainExecutors.INSTANCE.getIoExecutor().execute(() -> {
            recentBirthdays = birthdays.BirthdaysCache.getRecent();
            soonBirthdays = birthdays.BirthdaysCache.getSoon();
            laterBirthdays = birthdays.BirthdaysCache.getLater();

            List<Item> upperBanners = wrapEntries(recentBirthdays);
            List<Item> soon = wrapEntries(soonBirthdays);
            List<Item> later = wrapEntries(laterBirthdays);
            final boolean shouldShowWishlistBanner = shouldShowWishlistBanner();

            ArrayList<Integer> ids = new ArrayList<>();
            // Clearing first keeps repeated loads, such as those after banner actions, from
            // stacking duplicate sections.
            segmenter.clear();

            // The banner goes after the recent section when there is one, otherwise first; either
            // way it comes before the soon section.
            if (!upperBanners.isEmpty()) {
                segmenter.addSection(upperBanners, com.vk.core.util.AppContextHolder.context.getString(R.string.recent_birthdays));
                collectUserIds(upperBanners, ids);
                if (shouldShowWishlistBanner) {
                    // A banner Item has isHeader true and no entry, which makes the adapter give
                    // it view type 3.
                    segmenter.addSectionWithoutHeader(Collections.singletonList(new Item(true, null)));
                }
            } else if (shouldShowWishlistBanner) {
                segmenter.addSectionWithoutHeader(Collections.singletonList(new Item(true, null)));
            }

            if (!soon.isEmpty()) {
                segmenter.addSection(soon, com.vk.core.util.AppContextHolder.context.getString(R.string.soon_birthdays));
                collectUserIds(soon, ids);
            }

            if (!later.isEmpty()) {
                segmenter.addSection(later, com.vk.core.util.AppContextHolder.context.getString(R.string.later_birthdays));
                collectUserIds(later, ids);
            }

            // Ids follow section order (recent, soon, later), and applyProfileInfo matches the
            // response to rows by that same order.
            new api.BirthdaysInfoRequest(ids)
                    .toUiObservable()
                    .subscribe(this::onInfoLoaded, L::error);

            // When the fragment is stopped, the content is not shown here, though the info
            // callback still calls updateList.
            if (isResumed) {
                getActivity().runOnUiThread(this::refreshAfterStart);
            }
        });
    }

    private void onInfoLoaded(List<UserProfile> list) throws Throwable {
        applyProfileInfo(list);
        updateList();
    }

    /**
     * Setting loaded stops onActivityCreated from starting another load.
     */
    private void refreshAfterStart() {
        loaded = true;
        showContent();
        updateList();
    }

    /**
     * Items without an entry (the banner) are skipped, so ids line up with data rows only; e.g.
     * recent [A], banner, soon [B, C] gives [A, B, C].
     */
    public final void collectUserIds(List<Item> list, List<Integer> out) {
        for (Item item : list) {
            UserProfile profile = item.entry;
            if (profile != null) {
                out.add(userids.UserIdConverter.toInt(profile.uid));
            }
        }
    }

    @NonNull
    public final List<Item> wrapEntries(List<BirthdayEntry> entries) {
        // A null cache list becomes an empty list, so its section is skipped rather than failing.
        if (entries == null) {
            return new ArrayList<>();
        }

        List<Item> result = new ArrayList<>(entries.size());

        for (BirthdayEntry entry : entries) {
            result.add(new Item(false, entry));
        }

        return result;
    }

    public final boolean shouldShowWishlistBanner() {
        if (!toggles.FeatureToggles.isEnabled(Features.Type.FEATURE_WISHLIST_BDAYS_BANNER)) {
            return false;
        }

        // The default of 0 means nothing was stored yet, so the banner shows on first use because
        // any current time exceeds 0.
        final long time = prefs.getLong("NEXT_SHOW_TIME", 0);
        final long currentTimeMillis = System.currentTimeMillis();

        return time < currentTimeMillis;
    }

    @Override
    public void onItemClick(final UserProfile profile) {
        // A null profile is ignored.
        if (profile != null) {
            openProfile(profile.uid);
        }
    }

    public final void openWishlistCatalog() {
        // Resetting the close count restarts the dismissal steps, and the new next-show time makes
        // the reload below drop the banner at once.
        prefs.edit()
                .putInt("CLOSE_COUNT", 0)
                .putLong("NEXT_SHOW_TIME", System.currentTimeMillis() + SHORT_DELAY_MS)
                .apply();

        doLoadData(0, 0);

        String url = WishlistLinks.Companion.buildUrl(null);
        com.vk.common.links.LinkProcessor.open(requireContext(), url);
    }

    public final void dismissBanner() {
        // The count is read before the increment: stored counts 0, 1 and 2 each hide the banner
        // for 14 days, and the fourth dismissal stores Long.MAX_VALUE, so the time check in
        // shouldShowWishlistBanner never passes again.
        int count = prefs.getInt("CLOSE_COUNT", 0);

        long nextShowTime;

        if (count < 3) {
            nextShowTime = System.currentTimeMillis() + LONG_DELAY_MS;
        } else {
            nextShowTime = Long.MAX_VALUE;
        }

        prefs.edit().putInt("CLOSE_COUNT", count + 1).putLong("NEXT_SHOW_TIME", nextShowTime).apply();

        doLoadData(0, 0);
    }

    public final void openProfile(UserId userId) {
        ProfileOpener.Companion
                .forUser(userId)
                .open(getActivity());
    }

    public final void openGiftsCatalog(UserProfile userProfile) {
        GiftsCatalogFragment.startForProfile(getActivity(), userProfile, "calendar");
    }

    public final void applyProfileInfo(List<? extends UserProfile> profiles) {
        // Matching is by position, so a null response or one whose size differs from the data-item
        // count is dropped whole.
        if (profiles == null || profiles.size() != segmenter.getDataItemCount()) {
            return;
        }

        int index = 0;

        // Walks every segmenter position, headers included; index advances only on profile rows so
        // it stays aligned with the response list.
        for (int i = 0; i < segmenter.getItemCount(); i++) {
            Object item = segmenter.getItem(i);
            if (item instanceof UserProfile) {
                UserProfile profile = (UserProfile) item;

                UserProfile oldInfo = profiles.get(index);

                // On a uid mismatch the row keeps its old info and a warning is logged, but index
                // still advances.
                if (Objects.equals(profile.uid, oldInfo.uid)) {
                    profile.birthdayInfo = oldInfo.birthdayInfo;
                } else {
                    L.warn("execute.getBirthdaysInfo: received incorrect data from API");
                }

                index++;
            }
        }
    }

    @Override
    public Segmenter getSegmenter() {
        return segmenter;
    }

    @Override
    public SegmenterFragment<Item>.SegmenterAdapter<Item, ?> createAdapter() {
        return new BirthdaysAdapter();
    }

    public class BirthdaysAdapter extends SegmenterFragment<Item>.SegmenterAdapter<Item, holders.ItemHolder<Item>> {
        @Override
        public holders.ItemHolder<Item> createItemHolder(ViewGroup parent) {
            // Row clicks go to onItemClick, which opens the profile, while the action button goes
            // to profileClickHandler.
            return new ProxyHolder(new BirthdayHolder(parent).setItemClickListener(BirthdaysFragment.this).setActionClickListener(profileClickHandler));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Banner rows get a footer holder whose two buttons call openWishlistCatalog and
            // dismissBanner.
            if (viewType == 3) {
                return FooterHolder.create(parent, v -> onWishlistClick(), v -> onDismissClick());
            } else {
                return super.onCreateViewHolder(parent, viewType);
            }
        }

        @Override
        public String getImageUrl(int position, int imageIndex) {
            Object item = getItemAt(position);

            // Items flagged isHeader, such as the banner, get no image.
            if (item instanceof Item) {
                Item item1 = (Item) item;
                if (!item1.isHeader) {
                    return item1.entry.photo;
                }
            }

            return null;
        }

        @Override
        public int getImageCount(int position) {
            // Only rows with view type 1 load one image; every other type loads none.
            if (getItemViewType(position) == 1) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            Object item = getItemAt(position);
            // 3 is the view type of the wishlist banner
            if (item instanceof Item && ((Item) item).isHeader) {
                return 3;
            }

            return super.getItemViewType(position);
        }

        @Override
        public boolean hasDivider(int position) {
            boolean result = super.hasDivider(position);
            int nextItemPosition = position + 1;
            // Drops the divider between a type-1 row and a banner right after it, since
            // SpacingDecoration already adds space above the banner.
            if (nextItemPosition < getItemCount() && getItemViewType(position) == 1 && getItemViewType(nextItemPosition) == 3) {
                return false;
            }

            return result;
        }

        private void onWishlistClick() {
            openWishlistCatalog();
        }

        private void onDismissClick() {
            dismissBanner();
        }
    }

    @Override
    public int getColumnCount() {
        // Two columns on tablets, one otherwise.
        return isTablet ? 2 : 1;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Skips loading when content is already loaded.
        if (!loaded) {
            loadData();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(R.string.birthdays_title);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pull-to-refresh is off, so reloads come only from the lifecycle or banner actions.
        setRefreshEnabled(false);

        // Must come before any doLoadData call, which reads prefs.
        prefs = Preference.getPrefs("BIRTHDAY_WISHLIST_BANNER");
    }

    @Override
    public void onStart() {
        super.onStart();

        isResumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();

        isResumed = false;
    }

    @Override
    public decoration.StickyHeaderDecoration createHeaderDecoration() {
        decoration.StickyHeaderDecoration stickyDecoration = super.createHeaderDecoration();
        // Adds the divider and banner spacing next to the sticky header decoration returned by the
        // base class.
        recyclerView.addItemDecoration(spacingDecoration.withPadding(listPadding, listPadding));
        recyclerView.addItemDecoration(new SpacingDecoration());
        return stickyDecoration;
    }

    /**
     * Adapts Item to a user holder: an Item with an entry binds through the delegate, and one
     * without leaves the view unbound.
     */
    public static class ProxyHolder extends holders.ItemHolder<Item> {
        public final holders.UserHolder<BirthdayEntry> delegate;

        public ProxyHolder(holders.UserHolder<BirthdayEntry> delegate) {
            super(delegate.itemView);
            this.delegate = delegate;
        }

        @Override
        public void onBind(Item item) {
            BirthdayEntry entry = item.entry;
            if (entry != null) {
                delegate.bind(entry);
            }
        }
    }

    /**
     * Tints the birthday action icon with the accent color whether the action view is a
     * TintTextView or an ImageView.
     */
    public static class BirthdayHolder extends holders.UserHolder<BirthdayEntry> {
        public final TextView subtitle;

        public BirthdayHolder(ViewGroup parent) {
            super(parent, R.layout.birthday_item, true, false, true);
            subtitle = findView(R.id.subtitle);

            if (actionView instanceof TintTextView) {
                ((TintTextView) actionView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_birthday_action, 0, 0, 0);
                ((TintTextView) actionView).setDynamicDrawableTint(R.attr.accent);
            } else if (actionView instanceof ImageView) {
                drawables.ImageViewTints.setTintedDrawable((ImageView) actionView, R.drawable.ic_birthday_action, R.attr.accent);
            }
        }

        @Override
        public void onBind(BirthdayEntry entry) {
            super.onBind(entry);

            // Layouts with a subtitle view show the short name and a subtitle that is hidden when
            // empty; others show the full name.
            if (subtitle != null) {
                nameView.setText(entry.nameText);
                subtitle.setText(entry.subtitleText);
                subtitle.setVisibility(TextUtils.isEmpty(entry.subtitleText) ? View.GONE : View.VISIBLE);
            } else {
                nameView.setText(entry.fullNameText);
            }

            actionView.setVisibility(entry.actionVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Click listeners are attached once at creation; onBind does nothing because the banner
     * carries no data.
     */
    public static class FooterHolder extends holders.ItemHolder<BirthdayEntry> {
        public FooterHolder(ViewGroup parent, View.OnClickListener onWishlistClickListener, View.OnClickListener onDismissClickListener) {
            super(parent);
            parent.findViewById(R.id.wishlist_button).setOnClickListener(onWishlistClickListener);
            parent.findViewById(R.id.dismiss_button).setOnClickListener(onDismissClickListener);
        }

        public static FooterHolder create(ViewGroup parent, View.OnClickListener onWishlistClickListener, View.OnClickListener onDismissClickListener) {
            ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.wishlist_banner, parent, false);
            return new FooterHolder(view, onWishlistClickListener, onDismissClickListener);
        }

        @Override
        public void onBind(BirthdayEntry item) {
        }
    }

    /**
     * isHeader marks the wishlist banner, not a section title; entry is null exactly for that
     * banner.
     */
    public static class Item {
        public final boolean isHeader;
        @Nullable
        public final BirthdayEntry entry;

        public Item(boolean isHeader, @Nullable BirthdayEntry entry) {
            this.isHeader = isHeader;
            this.entry = entry;
        }
    }

    public static class SpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int adapterPos = parent.getChildAdapterPosition(view);
            RecyclerView.Adapter<?> adapter = parent.getAdapter();
            // Without an adapter the view type can't be read, so the offsets are left as they are.
            if (adapter == null) {
                return;
            }

            int type = adapter.getItemViewType(adapterPos);
            if (type == 3) {
                // The banner gets 20dp of extra space above it and 12dp below it.
                outRect.top += Screen.dp(20);
                outRect.bottom += Screen.dp(12);
            }
        }
    }

    /**
     * Navigation link that opens this fragment.
     */
    public static class FragmentLink extends Navigator {
        public FragmentLink() {
            super(BirthdaysFragment.class);
        }
    }
}
